/*
 * Declares a Koin module whose named context builds blog presenters on demand.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.BlogPresenterImpl
import com.valvorix.bi.view.BlogView
import org.koin.dsl.module.applicationContext

val blogPostModule = applicationContext {
    context("blog_post_context") {
        // Each injection creates a fresh presenter, so views never share an instance.
        factory { params ->
            BlogPresenterImpl(get(), params.get<BlogView>("View"))
        }
    }
}
