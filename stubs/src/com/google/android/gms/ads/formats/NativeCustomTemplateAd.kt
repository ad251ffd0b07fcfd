// Stand-in for Google Mobile Ads' custom template ad.
package com.google.android.gms.ads.formats

interface NativeCustomTemplateAd {
    fun performClick(key: String?)

    fun recordImpression()

    fun getCustomTemplateId(): String?

    fun getImage(key: String?): NativeAd.Image?

    fun getText(key: String?): CharSequence?

    fun interface OnCustomTemplateAdLoadedListener {
        fun onCustomTemplateAdLoaded(ad: NativeCustomTemplateAd?)
    }

    fun interface OnCustomClickListener {
        fun onCustomClick(ad: NativeCustomTemplateAd?, assetName: String?)
    }
}
