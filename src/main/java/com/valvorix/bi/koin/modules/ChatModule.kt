package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.ChatPresenterImpl
import org.koin.dsl.module.applicationContext

val chatModule = applicationContext {
    context("new_chat_context") {
        // Callers must pass "View"; releasing "new_chat_context" drops the cached presenter.
        bean { params ->
            ChatPresenterImpl(repository = get(), adsRepository = get(), view = params["View"])
        }
    }
}
