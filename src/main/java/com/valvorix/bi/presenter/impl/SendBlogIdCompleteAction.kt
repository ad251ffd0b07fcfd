package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Action

/**
 * Completion callback that does nothing, for calls that need no follow-up.
 */
object SendBlogIdCompleteAction : Action {
    override fun run() {

    }
}
