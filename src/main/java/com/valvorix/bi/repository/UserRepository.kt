package com.valvorix.bi.repository

import com.valvorix.bi.model.ProfileExtendedModel

import io.reactivex.Single

interface UserRepository {

    fun getUserProfile(userId: String): Single<ProfileExtendedModel>

    /**
     * Both names are required; screen name, email and phone may be null.
     */
    fun updateUserProfile(
        firstName: String,
        lastName: String,
        screenName: String?,
        email: String?,
        phone: String?
    ): Single<ProfileExtendedModel>

    /**
     * The emitted value is untyped, so callers can rely only on success.
     */
    fun requestEmailConfirmation(email: String): Single<*>

    fun resetPassword(email: String): Single<*>

    fun checkRefundAbility(userId: String): Single<Boolean>

    fun refund(): Single<ProfileExtendedModel>
}
