/*
 * Sends a feedback body and signals only completion or an error.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.data.body.FeedbackBody
import io.reactivex.Completable

interface FeedbackRepository {
    fun sendFeedback(body: FeedbackBody): Completable
}
