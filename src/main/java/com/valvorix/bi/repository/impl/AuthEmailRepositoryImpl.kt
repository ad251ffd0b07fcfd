/*
 * Signs a user in by email and password through a GraphQL mutation and returns the result as a
 * UserAuthModel. authByEmail wraps the Apollo call in a Single, passes the first GraphQL error to
 * checkErrors, which may turn it into a typed exception, and then maps the auth fragment with
 * AuthDataMapper.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.valvorix.bi.AuthByEmailMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.exceptions.InvalidEmailOrPasswordException
import com.valvorix.bi.exceptions.UserBannedException
import com.valvorix.bi.mapper.AuthDataMapper
import com.valvorix.bi.model.UserAuthModel
import com.valvorix.bi.repository.AuthEmailRepository
import com.valvorix.bi.utils.getErrorCode

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuthEmailRepositoryImpl(
    private val service: ApolloClient
) : AuthEmailRepository {

    private val mapper = AuthDataMapper()

    override fun authByEmail(email: String, password: String): Single<UserAuthModel> {

        // The request subscribes on the io scheduler, while doOnSuccess and map run on the main
        // thread. An exception thrown in doOnSuccess ends the Single with that error and skips
        // map. Any other error code lets map run.
        return Rx2ApolloExtension.from(service.mutate(AuthByEmailMutation(email, password)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response ->
                response.errors().firstOrNull()?.apply { checkErrors(this) }
            }
            .map { result ->
                result.data()
                    ?.authByEmail
                    ?.fragments
                    ?.userAuthResultFragment
                    .let { mapper.transform(it) }
            }
    }

    /**
     * Only these two codes become exceptions, and any other code returns without throwing.
     */
    private fun checkErrors(e: Error) {
        when (e.getErrorCode()) {
            "invalid_email_or_password" -> throw InvalidEmailOrPasswordException()
            "user_is_banned" -> throw UserBannedException()
        }
    }
}
