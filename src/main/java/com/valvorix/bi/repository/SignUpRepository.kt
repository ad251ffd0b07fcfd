/*
 * Declares the sign-up contract: an email and a password go in, and one UserAuthModel comes out.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.UserAuthModel

import io.reactivex.Single

interface SignUpRepository {

    fun signUp(email: String, password: String): Single<UserAuthModel>
}
