/*
 * Koin module that keeps one shared UnsubscribePresenter instance in the unsubscribe_context
 * context.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.UnsubscribePresenter
import com.valvorix.bi.presenter.impl.UnsubscribePresenterImpl
import org.koin.dsl.module.applicationContext

val unsubscribeModule = applicationContext {

    context("unsubscribe_context") {

        bean {
            // The cast makes the interface the definition's type, so lookups by
            // UnsubscribePresenter resolve to this bean.
            UnsubscribePresenterImpl(get()) as UnsubscribePresenter
        }
    }
}
