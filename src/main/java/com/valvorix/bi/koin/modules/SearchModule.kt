package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.SearchPresenterImpl
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.view.SearchView

import org.koin.dsl.module.applicationContext

val searchModule = applicationContext {
    // Grouped under "search_context", but as a factory each request still builds a new presenter.
    context("search_context") {
        // The view is passed in as the "View" parameter when the presenter is requested
        factory { params -> SearchPresenterImpl(get<FavoritesRepository>(), params.get<SearchView>("View")) }
    }
}
