/*
 * Registers a Koin factory that builds the new-search presenter from one dependency resolved by
 * the container and one view passed in by the caller.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.NewSearchPresenter
import com.valvorix.bi.presenter.impl.NewSearchPresenterImpl
import com.valvorix.bi.view.NewSearchView
import org.koin.dsl.module.applicationContext

val newSearchModule = applicationContext {
    context("new_search_module") {
        // Each request builds a new presenter, and the caller must pass the view under the key
        // "View".
        factory { params ->
            NewSearchPresenterImpl(get(), params.get<NewSearchView>("View")) as NewSearchPresenter
        }
    }
}
