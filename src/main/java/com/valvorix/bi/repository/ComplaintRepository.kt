/*
 * Files a complaint of a given type against an object and reports only completion.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.type.ComplaintType
import io.reactivex.Completable

interface ComplaintRepository {
    fun complaint(objectId: String, objectClass: ComplaintObjectClass, type: ComplaintType): Completable
}
