/*
 * Tells Koin how to build the forecast list presenter. A factory in the "forecast_context" scope
 * gets repositories and helpers from the container and takes the view from the caller's
 * parameters.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.presenter.ForecastListPresenter
import com.valvorix.bi.presenter.impl.ForecastListPresenterImpl
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.repository.RecommenderRepository
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.view.ForecastListView
import org.koin.dsl.module.applicationContext

val forecastModule = applicationContext {
  context("forecast_context") {
    // Each request builds a new presenter, and callers must pass a "View" parameter. The cast
    // registers it under the ForecastListPresenter type.
    factory { params ->
      ForecastListPresenterImpl(
        get<ForecastRepository>(), get<BetRepository>(), get<AdsRepository>(),
        get<BlogPostRepository>(), get<RecommenderRepository>(), get<PreferenceUtils>(),
        get<AdHelper>(), get<AdHelper>(),
        params.get<ForecastListView>("View")
      ) as ForecastListPresenter
    }
  }
}
