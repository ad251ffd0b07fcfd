// Stand-in for Google Mobile Ads' native ad loader: it serves no ad and reports the failure to the registered listener.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd

class AdLoader private constructor(private val listener: AdListener?) {

    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        // The no-fill answer comes after a network round trip, as the real one does: the app subscribes to the
        // answer only after starting the load, and an answer posted at once can reach no one.
        Handler(Looper.getMainLooper()).postDelayed({
            isLoading = false
            listener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
        }, 200)
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null

        fun forCustomTemplateAd(
            templateId: String,
            onLoaded: NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener,
            onClick: NativeCustomTemplateAd.OnCustomClickListener?
        ) = this

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun build() = AdLoader(listener)
    }
}
