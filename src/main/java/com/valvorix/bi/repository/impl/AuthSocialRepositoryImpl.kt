/*
 * Signs a user in with a token from Google, VK or Facebook through matching GraphQL mutations.
 * Each method follows the same pipeline: it wraps the Apollo call in a Single, subscribes on the
 * io scheduler and observes on the main thread. It then passes the first GraphQL error to
 * checkErrors and maps the userAuthResultFragment with the shared AuthDataMapper. An exception
 * thrown by checkErrors ends the Single with an error before any mapping.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.valvorix.bi.AuthByFacebookMutation
import com.valvorix.bi.AuthByGoogleMutation
import com.valvorix.bi.AuthByVkMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.exceptions.UserBannedException
import com.valvorix.bi.mapper.AuthDataMapper
import com.valvorix.bi.model.UserAuthModel
import com.valvorix.bi.repository.AuthSocialRepository
import com.valvorix.bi.utils.getErrorCode

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuthSocialRepositoryImpl(
    private val service: ApolloClient
) : AuthSocialRepository {

    private val mapper = AuthDataMapper()

    /**
     * If the response has no data, the null-safe chain yields null, and let still passes that null
     * to mapper.transform.
     */
    override fun authByGoogle(token: String): Single<UserAuthModel> {
        return Rx2ApolloExtension.from(
            service.mutate(
                AuthByGoogleMutation(token)
            )
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response -> response.errors().firstOrNull()?.apply { checkErrors(this) } }
            .map { result ->
                result.data()?.authByGoogle?.fragments?.userAuthResultFragment
                    .let { mapper.transform(it) }
            }
    }

    /**
     * The token is required, while the nullable vkApp is wrapped with Input.optional. The result
     * is read from the authByVk field of the response data.
     */
    override fun authByVk(token: String, vkApp: String?): Single<UserAuthModel> {
        return Rx2ApolloExtension.from(
            service.mutate(
                AuthByVkMutation(
                    token,
                    Input.optional(vkApp)
                )
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response -> response.errors().firstOrNull()?.apply { checkErrors(this) } }
            .map { result ->
                result.data()?.authByVk?.fragments?.userAuthResultFragment
                    .let { mapper.transform(it) }
            }
    }

    override fun authByFacebook(token: String): Single<UserAuthModel> {
        return Rx2ApolloExtension.from(
            service.mutate(
                AuthByFacebookMutation(token)
            )
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { response -> response.errors().firstOrNull()?.apply { checkErrors(this) } }
            .map { result ->
                result.data()?.authByFacebook?.fragments?.userAuthResultFragment
                    .let { mapper.transform(it) }
            }
    }

    /**
     * Only user_is_banned becomes an exception here. Any other error code lets the pipeline
     * continue, and the mapper receives whatever fragment the data holds, which may be null.
     */
    private fun checkErrors(e: Error) {
        when (e.getErrorCode()) {
            "user_is_banned" -> throw UserBannedException()
        }
    }
}
