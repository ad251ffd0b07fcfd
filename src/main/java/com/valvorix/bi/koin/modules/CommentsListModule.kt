package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.CommentsListPresenter
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.view.CommentsListView
import org.koin.dsl.module.applicationContext

val commentsListModule = applicationContext {
    context("blog_comments_list_context") {
        // Nothing releases this context, so each comments list (the NEW and the OLD tab) gets its
        // own presenter with its own params.
        factory { params ->
            CommentsListPresenter(
                    params.get<CommentsOrder>("Order type"),
                    params.get<String>("Blog id"),
                    get<BlogPostRepository>(),
                    params.get<CommentsListView>("View")
            )
        }
    }
}
