package com.valvorix.bi.repository

import com.valvorix.bi.model.UserAuthModel
import io.reactivex.Single

interface AuthSocialRepository {
    /**
     * Only the VK login takes an email in addition to the token.
     */
    fun authByVk(token: String, email: String): Single<UserAuthModel>
    fun authByGoogle(token: String): Single<UserAuthModel>
    fun authByFacebook(token: String): Single<UserAuthModel>
}
