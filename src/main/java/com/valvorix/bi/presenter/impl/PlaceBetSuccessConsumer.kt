package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.PlacedBetModel
import io.reactivex.functions.Consumer

/**
 * Receives the bet and ad pair built by the zip and passes both to the view in one call.
 */
class PlaceBetSuccessConsumer(private val parent: PlaceBetRequest) :
    Consumer<Pair<PlacedBetModel, AdsModel>> {
    override fun accept(t: Pair<PlacedBetModel, AdsModel>?) {
        parent.run {
            presenter.run {
                // RxJava never delivers a null item, so t!! does not throw here.
                view.onPlacedBet(t!!.first, t.second)
            }
        }
    }
}
