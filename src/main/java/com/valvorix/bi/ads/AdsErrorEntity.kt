package com.valvorix.bi.ads

import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeCustomTemplateAd

/**
 * Emitted on load failure; every getter returns null and actions do nothing.
 */
class AdsErrorEntity : NativeCustomTemplateAd {
    override fun performClick(key: String?) {
    }

    override fun recordImpression() {
    }

    override fun getCustomTemplateId(): String? {
        return null
    }

    override fun getImage(key: String?): NativeAd.Image? {
        return null
    }

    override fun getText(key: String?): CharSequence? {
        return null
    }

    override fun getAvailableAssetNames(): List<String> = emptyList()

    override fun getVideoController(): VideoController? = null

    override fun getVideoMediaView(): MediaView? = null

    override fun getDisplayOpenMeasurement(): NativeCustomTemplateAd.DisplayOpenMeasurement? = null

    override fun destroy() {
    }


}
