/*
 * Declares a Koin module whose named context builds bet-comment presenters on demand.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.BetCommentPresenter
import com.valvorix.bi.view.BetCommentView
import org.koin.dsl.module.applicationContext

val betModule = applicationContext {
    context("bet_comment_context") {
        // Only the view passed under "View" is injected, and nothing is resolved from the
        // container.
        factory { params ->
            BetCommentPresenter(params.get<BetCommentView>("View"))
        }
    }
}
