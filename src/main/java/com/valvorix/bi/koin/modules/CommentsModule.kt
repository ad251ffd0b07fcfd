package com.valvorix.bi.koin.modules

import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.presenter.CommentsPresenter
import com.valvorix.bi.presenter.impl.CommentsPresenterImpl
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.repository.CommentsRepository
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.view.ForecastView
import org.koin.dsl.module.applicationContext

val commentsModule = applicationContext {
    context("comments_context") {
        // Registered under the CommentsPresenter interface, so callers must request that type. The
        // "View" key must match the caller's parameter map, or building the presenter fails. Each
        // forecast screen gets its own presenter, bound to that screen (nothing releases this context).
        factory<CommentsPresenter> { params ->
            CommentsPresenterImpl(
                    get<CommentsRepository>(),
                    get<ForecastRepository>(),
                    get<AdsRepository>(),
                    get<AdHelper>(),
                    get<BetRepository>(),
                    params.get<ForecastView>("View")
            )
        }
    }
}
