package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.PostsListPresenter
import com.valvorix.bi.presenter.impl.PostsListPresenterImpl
import org.koin.dsl.module.applicationContext

val blogsListModule = applicationContext {
    context("blogs_list_module") {
        // Callers must pass a "View" parameter; the bean stays until "blogs_list_module" is
        // released.
        bean<PostsListPresenter> { params ->
            PostsListPresenterImpl(repository = get(), recommenderRepository = get(), view = params["View"])
        }
    }
}
