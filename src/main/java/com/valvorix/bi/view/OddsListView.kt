/*
 * Odds list callbacks covering the list, an empty state, timer and inner errors, and an ad.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.OddsModel

interface OddsListView : ErrorView, ConnectionErrorView {

    fun onOddsList(odds: List<OddsModel>)

    fun onEmptyOddsList()

    fun onTimerOddsConnectionError()

    fun onOddsInnerError()

    fun onAd(ads: AdsModel)

    /**
     * Only delegates to the ConnectionErrorView default, so the hasData split still applies.
     */
    override fun onInternetConnectionError() {
        super.onInternetConnectionError()
    }

}
