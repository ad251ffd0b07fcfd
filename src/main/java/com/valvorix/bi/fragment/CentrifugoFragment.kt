/*
 * For live matches, this fragment asks a presenter for Centrifugo credentials when it is created,
 * then opens a websocket subscription to the subclass's channel and posts each incoming message to
 * the default EventBus. The presenter reports back through the view overrides. A successful auth
 * or refresh stores user, token and timestamp and rebuilds the connection. A blocked auth,
 * incomplete credentials or an error falls back to the subclass's manual reload. A disconnect
 * carrying the expired reason asks the presenter to refresh.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import com.valvorix.bi.data.body.CentrifugoAuthBody
import com.valvorix.bi.model.CentrifugoAuthModel
import com.valvorix.bi.model.CentrifugoCredentialsModel
import com.valvorix.bi.presenter.impl.CentrifugoPresenterImpl
import com.valvorix.bi.rxcentrifugo.RxCentrifugo
import com.valvorix.bi.rxcentrifugo.event.MessageEvent
import com.valvorix.bi.rxcentrifugo.listener.CommandListener
import com.valvorix.bi.rxcentrifugo.protocol.response.MessageBody
import com.valvorix.bi.view.CentrifugoView
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

abstract class CentrifugoFragment : SubscribeFragment(),
    CentrifugoView {

    private var centrifugo: RxCentrifugo? = null

    /**
     * The fragment is passed as "View", so the presenter's results arrive at the overrides below.
     */
    private val centrifugoPresenter by inject<CentrifugoPresenterImpl> { mapOf("View" to this) }
    val authBody = CentrifugoAuthBody("", "site.example")

    abstract fun isLiveMatch(): Boolean
    abstract fun getCentrifugoChannel(): String
    abstract fun initManualReload()

    /**
     * These are read only after the isInitialized check or a refresh, because reading an unset
     * lateinit throws.
     */
    private lateinit var user: String
    private lateinit var token: String
    private lateinit var timestamp: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isLiveMatch()) {
            centrifugoPresenter.auth(authBody)
        }
    }

    override fun onCentrifugoAuth(model: CentrifugoAuthModel) {
        if (!model.isBlocked) {
            model.credentials?.let {
                // A null field keeps its earlier value, which may still be unset.
                it.token?.let { this.token = it }
                it.user?.let { this.user = it }
                it.timestamp?.let { this.timestamp = it }
                // For example, if the first auth has a token and user but no timestamp, the
                // timestamp stays unset and manual reload runs.
                if (this::token.isInitialized && this::user.isInitialized && this::timestamp.isInitialized) {
                    initCentrifugo(
                        getCentrifugoChannel()
                    )
                } else {
                    initManualReload()
                }
            }
        } else {
            initManualReload()
        }
    }

    /**
     * Depends on all three fields having been set by an earlier auth or by this model, because
     * initCentrifugo reads each of them.
     */
    override fun onCentrifugoRefresh(model: CentrifugoCredentialsModel) {
        model.token?.let { this.token = it }
        model.user?.let { this.user = it }
        model.timestamp?.let { this.timestamp = it }
        initCentrifugo(
            getCentrifugoChannel()
        )
    }

    override fun onCentrifugoInnerError() {
        initManualReload()
    }

    override fun onCentrifugoAuthConnectionError() {
        initManualReload()
    }

    override fun onCentrifugoRefreshConnectionError() {
        initManualReload()
    }

    private fun initCentrifugo(channel: String) {
        // Shuts down the old client before replacing it, so a refresh does not leave two sockets
        // open.
        centrifugo?.let {
            it.disconnect()
            it.release()
        }

        centrifugo = RxCentrifugo(
            "wss://socket2.site.example/connection/websocket",
            user,
            token,
            timestamp,
            null
        ).apply {
            subscribe(channel)
            setCommandListener(object : CommandListener {

                override fun onDisconnected(code: Int, reason: String) {
                    // The reason must match REFRESH_REASON exactly. Any other disconnect is
                    // ignored here.
                    if (isRefreshReason(reason)) {
                        centrifugoPresenter.refresh(authBody)
                    }
                }

                override fun onReceiveMessage(messageBody: MessageBody) {
                    EventBus.getDefault().post(MessageEvent(messageBody))
                }
            })

            connect()
        }
    }

    private fun isRefreshReason(reason: String): Boolean {
        return REFRESH_REASON == reason
    }

    /**
     * The socket is closed before the presenter is disposed.
     */
    override fun onDestroy() {
        centrifugo?.let {
            it.disconnect()
            it.release()
        }
        centrifugoPresenter.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * This is compared as raw text, so the same JSON with different spacing or key order does
         * not match.
         */
        const val REFRESH_REASON = "{\"reason\":\"expired\",\"reconnect\":true}"
    }
}
