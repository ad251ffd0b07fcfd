package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class NeuralToAddSuccessConsumer(private val request: NeuralToAddRequest) : Consumer<List<ForecastModel>> {

    override fun accept(t: List<ForecastModel>) {
        request.presenter.view.hideProgress()
        // No ad is requested for this page, so sponsored items reuse the presenter's stored ad.
        t.forEach { model ->
            if (model.sponsored) {
                model.adsModel = request.presenter.betOfTheDayAdModel
            }
        }
        // Appended to the list already shown.
        request.presenter.view.onAddForecastList(t)
    }
}
