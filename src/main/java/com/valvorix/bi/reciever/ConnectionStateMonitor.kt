/*
 * Wraps the system connectivity service as a network callback. enable registers it for cellular or
 * Wi-Fi networks, each onAvailable event runs the listener given in the constructor, and disable
 * unregisters it. The isNetworkAvailable property is separate from the callback and asks the
 * service about the active network on each read.
 */
package com.valvorix.bi.reciever

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class ConnectionStateMonitor(context: Context, private val onAvailableListener: () -> Unit) : ConnectivityManager.NetworkCallback() {

    /**
     * The safe cast yields null if the service is missing or of another type, and then enable,
     * disable and isNetworkAvailable all do nothing or report false.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private val networkRequest: NetworkRequest = NetworkRequest.Builder().apply {
        // Adding two transport types lets a network that uses either of them match the request.
        addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }.build()

    fun enable() {
        connectivityManager?.registerNetworkCallback(networkRequest, this)
    }

    /**
     * Unregisters this callback, so call it only after a matching enable.
     */
    fun disable() {
        connectivityManager?.unregisterNetworkCallback(this)
    }

    override fun onAvailable(network: Network) {
        onAvailableListener.invoke()
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    val isNetworkAvailable: Boolean
        get() = connectivityManager?.activeNetworkInfo != null && connectivityManager?.activeNetworkInfo?.isConnected == true

}
