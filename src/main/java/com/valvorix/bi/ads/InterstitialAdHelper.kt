/*
 * Loads a full-screen publisher interstitial for the FULL_SCREEN unit and shows it as soon as it
 * loads. Clicks and closing are passed to the caller's callbacks.
 */
package com.valvorix.bi.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

object InterstitialAdHelper {

    fun showFullScreenAd(context: Context, onAdCLicked: () -> Unit, onAdClosed: () -> Unit) {
        val ad = PublisherInterstitialAd(context)
        ad.adUnitId = AdsPlacement.FULL_SCREEN.getAdUnitId()
        ad.loadAd(PublisherAdRequest.Builder().build())
        // A new ad object is made on each call and nothing is cached. onAdFailedToLoad is not
        // overridden, so neither callback runs when loading fails.
        ad.adListener = object : AdListener() {

            override fun onAdLoaded() {
                ad.show()
            }

            override fun onAdClicked() {
                onAdCLicked.invoke()
            }

            override fun onAdClosed() {
                onAdClosed.invoke()
            }
        }
    }

}
