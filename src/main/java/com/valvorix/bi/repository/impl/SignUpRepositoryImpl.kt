/*
 * Registers a user by email and password through an Apollo mutation, turns known error codes into
 * typed exceptions, and maps the auth fragment of the response into a UserAuthModel.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.valvorix.bi.SignupMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.exceptions.EmailInUseException
import com.valvorix.bi.exceptions.InvalidEmailException
import com.valvorix.bi.mapper.AuthDataMapper
import com.valvorix.bi.model.UserAuthModel
import com.valvorix.bi.repository.SignUpRepository
import com.valvorix.bi.utils.getErrorCode

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignUpRepositoryImpl(private val service: ApolloClient) :
    SignUpRepository {

    private val mapper = AuthDataMapper()

    override fun signUp(email: String, password: String): Single<UserAuthModel> {
        // Only the first GraphQL error is checked. An exception thrown in doOnSuccess becomes the
        // Single's error, so map is skipped for email_in_use and invalid_email.
        return Rx2ApolloExtension.from(service.mutate(SignupMutation(email, password)))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnSuccess { it.errors().firstOrNull()?.checkErrors() }
            .map {
                mapper.transform(it.data()?.signUpByEmail?.fragments?.userAuthResultFragment)
            }
    }

    /**
     * Any other code, or no code at all, throws nothing, and the response is then mapped as usual.
     */
    private fun Error.checkErrors() = getErrorCode()?.let {
        when (it) {
            "email_in_use" -> throw EmailInUseException()
            "invalid_email" -> throw InvalidEmailException()
            else -> {
            }
        }
    }

}
