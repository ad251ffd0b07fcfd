/*
 * Adds a success callback carrying the placed bet and an ad to the shared bet errors.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.PlacedBetModel

interface BetView : BasePlaceBetView {

    fun onPlacedBet(placedBet: PlacedBetModel, ads: AdsModel)

}
