/*
 * Implements NativeCustomTemplateAd as an empty placeholder that AdHelper emits on failure: click
 * and impression calls do nothing, and every lookup returns null.
 */
package com.valvorix.bi.ads

import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.formats.NativeCustomTemplateAd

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


}
