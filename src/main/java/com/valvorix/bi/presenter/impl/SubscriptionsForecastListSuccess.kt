/*
 * Handles a loaded subscriptions forecast list: it hides progress, gives sponsored forecasts an
 * ad, then passes the list to the view.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

class SubscriptionsForecastListSuccess(private val parent: SubscriptionsForecastListRequest) :
    Consumer<List<ForecastModel>> {
    override fun accept(models: List<ForecastModel>) {
        parent.run {
            presenter.run {
                view.hideProgress()
                // Sponsored forecasts get the bet-of-the-day ad attached
                models.forEach {
                    // Each sponsored model gets the same betOfTheDayAdModel object that the
                    // presenter holds at this moment. Other models keep their adsModel.
                    if (it.sponsored) {
                        it.adsModel = betOfTheDayAdModel
                    }
                }
                // The request's toAdd flag picks which view callback receives the models:
                // onAddForecastList or onNewForecastList.
                if (toAdd) view.onAddForecastList(models) else view.onNewForecastList(models)
            }
        }
    }
}
