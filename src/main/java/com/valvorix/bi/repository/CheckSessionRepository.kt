/*
 * Looks up the accounts tied to an email as a list.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.AccountModel
import io.reactivex.Single

interface CheckSessionRepository {
    fun checkSession(email: String): Single<List<AccountModel>>
}
