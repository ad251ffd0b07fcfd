/*
 * Declares email-and-password sign-in that yields one UserAuthModel.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.UserAuthModel
import io.reactivex.Single

interface AuthEmailRepository {
    fun authByEmail(email: String, password: String): Single<UserAuthModel>
}
