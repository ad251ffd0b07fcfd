package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.ChatPresenterImpl
import org.koin.dsl.module.applicationContext

val chatModule = applicationContext {
    context("new_chat_context") {
        // Callers must pass "View"; each chat page (public and match chats side by side) gets its
        // own presenter.
        factory { params ->
            ChatPresenterImpl(repository = get(), adsRepository = get(), view = params["View"])
        }
    }
}
