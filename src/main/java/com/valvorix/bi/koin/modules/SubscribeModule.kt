/*
 * Koin module giving favorites_context two presenter factories, each taking a caller-supplied View
 * parameter.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.FavoritesListPresenter
import com.valvorix.bi.presenter.impl.ChangeFavoritesPresenterImpl
import com.valvorix.bi.presenter.impl.FavoritesListPresenterImpl
import org.koin.dsl.module.applicationContext

val subscribeModule = applicationContext {
    context("favorites_context") {
        factory { params -> ChangeFavoritesPresenterImpl(get(), params["View"]) }
        // Registered under the FavoritesListPresenter interface, so lookups must ask for that
        // type, not the implementation.
        factory<FavoritesListPresenter> { params -> FavoritesListPresenterImpl(get(), params["View"]) }
    }
}
