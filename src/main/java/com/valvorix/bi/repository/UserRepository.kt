package com.valvorix.bi.repository

import com.valvorix.bi.model.ProfileExtendedModel

import io.reactivex.Single

interface UserRepository {

    fun getUserProfile(userId: String): Single<ProfileExtendedModel>

    /**
     * The user id is required; name, avatar, about and locale may be null.
     */
    fun updateUserProfile(
        id: String,
        name: String?,
        avatar: String?,
        about: String?,
        locale: String?
    ): Single<ProfileExtendedModel>

    /**
     * The emitted value is untyped, so callers can rely only on success.
     */
    fun requestEmailConfirmation(email: String): Single<*>

    fun resetPassword(email: String): Single<*>

    fun checkRefundAbility(userId: String): Single<Boolean>

    fun refund(): Single<ProfileExtendedModel>
}
