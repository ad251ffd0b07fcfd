/*
 * Receives a loaded ad from the splash presenter for display.
 */
package com.valvorix.bi.splash

import com.valvorix.bi.model.AdsModel

interface SplashView {
    fun onShowAd(model: AdsModel)
}
