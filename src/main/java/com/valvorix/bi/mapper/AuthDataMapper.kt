/*
 * Builds a UserAuthModel from an authentication result. The user id and token come from the
 * session fragment, and the profile and accounts are handed to two helper mappers.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.fragment.UserAuthResultFragment
import com.valvorix.bi.model.UserAuthModel

class AuthDataMapper {

    /**
     * Both helper mappers are created on first use and then reused by every later call on this
     * instance.
     */
    private val profileDataMapper by lazy {
        ProfileExtendedModelDataMapper()
    }

    private val checkSessionDataMapper by lazy {
        CheckSessionDataMapper()
    }

    /**
     * A null result gives null. The nested session and profile fragments are read without null
     * checks, so they must be present.
     */
    fun transform(userAuthResultFragment: UserAuthResultFragment?): UserAuthModel? {
        return userAuthResultFragment?.run {
            UserAuthModel(
                userId = session.fragments.userSessionFragment.userID,
                sessionId = session.fragments.userSessionFragment.token,
                created = created,
                profile = profileDataMapper.transformNonNull(profile.fragments.userProfileFragment),
                accounts = checkSessionDataMapper.transformAuth(accounts)
            )
        }
    }
}
