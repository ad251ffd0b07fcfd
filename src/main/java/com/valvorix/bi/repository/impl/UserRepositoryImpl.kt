/*
 * Wraps Apollo GraphQL queries and mutations for user profiles, password reset, email confirmation
 * and refunds, turning each into an Rx Single that subscribes on the io scheduler and observes on
 * the main thread. The profile-returning calls pass the shared userProfileFragment through one
 * lazily created mapper. The two email mutations inspect the first GraphQL error and turn an
 * invalid_email code into InvalidEmailException, letting other responses pass through.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.valvorix.bi.ForgotPasswordMutation
import com.valvorix.bi.SendEmailConfirmationTokenMutation
import com.valvorix.bi.UpdateUserProfileMutation
import com.valvorix.bi.UserCanRefundQuery
import com.valvorix.bi.UserProfileQuery
import com.valvorix.bi.UserRefundMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.exceptions.InvalidEmailException
import com.valvorix.bi.mapper.ProfileExtendedModelDataMapper
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.type.UserProfileInput
import com.valvorix.bi.utils.getErrorCode

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserRepositoryImpl(private val service: ApolloClient) : UserRepository {

    /**
     * Built on first use, then reused by every profile call.
     */
    private val profileMapper by lazy { ProfileExtendedModelDataMapper() }

    override fun getUserProfile(id: String): Single<ProfileExtendedModel> {
        return Rx2ApolloExtension.from(service.query(UserProfileQuery(id)).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { profileMapper.transform(it.data()?.userProfile?.fragments?.userProfileFragment) }
    }

    /**
     * Only id is passed as a plain value; name, avatar, about and locale are wrapped in
     * Input.optional before the mutation is sent.
     */
    override fun updateUserProfile(id: String, name: String?, avatar: String?, about: String?, locale: String?): Single<ProfileExtendedModel> {
        val input = UserProfileInput(
                id = id,
                name = Input.optional(name),
                avatar = Input.optional(avatar),
                about = Input.optional(about),
                locale = Input.optional(locale)
        )

        return Rx2ApolloExtension.from(service.mutate(UpdateUserProfileMutation(input)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { profileMapper.transform(it.data()?.updateUserProfile?.fragments?.userProfileFragment) }
    }

    /**
     * Throwing inside doOnSuccess turns a response whose first error is invalid_email into an
     * onError with InvalidEmailException; with no errors or any other code, the raw response is
     * emitted.
     */
    override fun resetPassword(email: String): Single<*> {
        return Rx2ApolloExtension.from(service.mutate(ForgotPasswordMutation(email)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSuccess { response -> response.errors().firstOrNull()?.let { checkErrors(it) } }
    }

    /**
     * Same error handling as resetPassword: only the first error's code is checked.
     */
    override fun requestEmailConfirmation(email: String): Single<*> {
        return Rx2ApolloExtension.from(service.mutate(SendEmailConfirmationTokenMutation(email)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSuccess { response -> response.errors().firstOrNull()?.let { checkErrors(it) } }
    }

    /**
     * Missing data or a null userCanRefund field yields false.
     */
    override fun checkRefundAbility(userId: String): Single<Boolean> {
        return Rx2ApolloExtension.from(service.query(UserCanRefundQuery(userId)).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { it.data()?.userCanRefund ?: false }
    }

    /**
     * The updated profile is read from the refund result's nested profile fragment.
     */
    override fun refund(): Single<ProfileExtendedModel> {
        return Rx2ApolloExtension.from(service.mutate(UserRefundMutation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { profileMapper.transform(it.data()?.userRefund?.profile?.fragments?.userProfileFragment) }
    }

    /**
     * Errors without a code, and every code except invalid_email, are ignored.
     */
    private fun checkErrors(error: Error) {
        error.getErrorCode()?.let {
            when (it) {
                "invalid_email" -> throw InvalidEmailException()
                else -> {}
            }
        }
    }

}
