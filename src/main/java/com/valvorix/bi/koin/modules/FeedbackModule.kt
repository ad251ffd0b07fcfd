package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.FeedbackPresenterImpl
import com.valvorix.bi.presenter.impl.SendFilePresenterImpl
import org.koin.dsl.module.applicationContext

val feedbackModule = applicationContext {
    context("feedback_context") {
        // Both presenters read the view from injection parameters, so callers must supply "View";
        // each screen gets its own.
        factory { FeedbackPresenterImpl(get(), it.get("View")) }
        // Each upload screen gets its own: the first screen's presenter is disposed with it.
        factory { SendFilePresenterImpl(get(), it.get("View")) }
    }
}
