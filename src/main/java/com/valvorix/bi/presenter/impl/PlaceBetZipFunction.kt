package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.PlacedBetModel
import io.reactivex.functions.BiFunction

/**
 * Joins the placed bet and the loaded ad into one Pair, with the bet first and the ad second.
 */
object PlaceBetZipFunction : BiFunction<PlacedBetModel, AdsModel, Pair<PlacedBetModel, AdsModel>> {
    override fun apply(t1: PlacedBetModel, t2: AdsModel) = t1 to t2
}
