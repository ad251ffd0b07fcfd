// Stand-in for Google Mobile Ads: no ad network here, so no ad is served and every load reports a failure.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdClicked() {}

    open fun onAdClosed() {}

    open fun onAdFailedToLoad(errorCode: Int) {}
}
