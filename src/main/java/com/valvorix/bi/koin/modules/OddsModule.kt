/*
 * Registers Koin factories for the bet and odds-list presenters inside the "odds_context" scope;
 * callers pass each presenter's view as the "View" parameter, and get() resolves the remaining
 * constructor arguments.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.BetPresenter
import com.valvorix.bi.presenter.impl.BetPresenterImpl
import com.valvorix.bi.presenter.impl.OddsListPresenterImpl
import com.valvorix.bi.view.BetView
import com.valvorix.bi.view.OddsListView
import org.koin.dsl.module.applicationContext

val oddsModule = applicationContext {
    context("odds_context") {
        // The cast makes this factory bind under BetPresenter, so lookups must ask for the
        // interface.
        factory { params ->
            BetPresenterImpl(get(), get(), params.get<BetView>("View")) as BetPresenter
        }
        // Without a cast, this factory binds under OddsListPresenterImpl itself.
        factory { params ->
            OddsListPresenterImpl(get(), get(), get(), params.get<OddsListView>("View"))
        }
    }
}
