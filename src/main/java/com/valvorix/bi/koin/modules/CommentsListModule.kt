package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.CommentsListPresenter
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.view.CommentsListView
import org.koin.dsl.module.applicationContext

val commentsListModule = applicationContext {
    context("blog_comments_list_context") {
        // Being a bean, the presenter is built once per context. Later lookups reuse it, ignoring
        // new params, until this context is released.
        bean { params ->
            CommentsListPresenter(
                    params.get<CommentsOrder>("Order type"),
                    params.get<String>("Blog id"),
                    get<BlogPostRepository>(),
                    params.get<CommentsListView>("View")
            )
        }
    }
}
