package com.valvorix.bi.repository

import com.valvorix.bi.model.UserAuthModel
import io.reactivex.Single

interface AuthSocialRepository {
    /**
     * Only the VK login takes a second argument, the optional VK app name.
     */
    fun authByVk(token: String, vkApp: String?): Single<UserAuthModel>
    fun authByGoogle(token: String): Single<UserAuthModel>
    fun authByFacebook(token: String): Single<UserAuthModel>
}
