package com.valvorix.bi.presenter.impl

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Error callback that only logs the stack trace under the AppError tag. The view is not told.
 */
object SendBlogIdErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.e("AppError", Log.getStackTraceString(t))
    }
}
