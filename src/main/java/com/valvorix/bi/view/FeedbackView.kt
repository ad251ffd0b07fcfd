/*
 * Feedback submission result: sent or a connection error, plus the inherited inner error.
 */
package com.valvorix.bi.view

interface FeedbackView : ErrorView {

    fun onFeedbackSent()

    fun onFeedbackSendConnectionError()

}
