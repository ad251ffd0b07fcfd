/*
 * Contract that sends an UnsubscribeBody and signals only completion or an error.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.data.body.UnsubscribeBody

import io.reactivex.Completable

interface UnsubscribeRepository {

    fun unsubscribe(body: UnsubscribeBody): Completable
}
