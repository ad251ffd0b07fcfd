package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.PostsListPresenter
import com.valvorix.bi.presenter.impl.PostsListPresenterImpl
import org.koin.dsl.module.applicationContext

val blogsListModule = applicationContext {
    context("blogs_list_module") {
        // Callers must pass a "View" parameter; nothing releases this context, so each list (one a
        // category tab) gets its own presenter.
        factory<PostsListPresenter> { params ->
            PostsListPresenterImpl(repository = get(), recommenderRepository = get(), view = params["View"])
        }
    }
}
