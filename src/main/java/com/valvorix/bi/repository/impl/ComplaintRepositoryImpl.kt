/*
 * Files a complaint of a given ComplaintType against an object through a GraphQL mutation and
 * reports only success or failure as a Completable. The request runs on the io scheduler, and the
 * outcome is delivered on the Android main thread.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.CreateComplaintMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.repository.ComplaintRepository
import com.valvorix.bi.type.ComplaintInput
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.type.ComplaintType

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComplaintRepositoryImpl(private val service: ApolloClient) : ComplaintRepository {

    /**
     * No response data is mapped, so callers learn only whether the mutation finished or failed.
     */
    override fun complaint(
        objectId: String,
        objectClass: ComplaintObjectClass,
        type: ComplaintType,
    ): Completable = CreateComplaintMutation(ComplaintInput(type, objectId, objectClass))
        .let(service::mutate)
        .let { Rx2ApolloExtension.fromCompletable(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
}
