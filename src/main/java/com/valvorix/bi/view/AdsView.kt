/*
 * Callbacks for a screen that either shows a loaded ad or handles an ad failure.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel

interface AdsView {

    fun onShowAd(ads: AdsModel)

    fun onShowAdError()

}
