/*
 * Converts account fragments from token-validation and user-auth responses into AccountModel
 * lists. The list methods delegate each item to the overloaded single transform, which is chosen
 * by fragment type. Each single transform reads id, type and confirmed from the nested
 * userAccountFragment.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.fragment.UserAuthResultFragment
import com.valvorix.bi.fragment.ValidateTokenResultFragment
import com.valvorix.bi.model.AccountModel
import java.util.Collections

class CheckSessionDataMapper {

    /**
     * A null list yields an empty list rather than null, so callers can iterate the result
     * directly.
     */
    fun transform(entityList: List<ValidateTokenResultFragment.Account>?)
    : List<AccountModel> {
        return entityList?.map {
            transform(it)
        } ?: Collections.emptyList<AccountModel>()
    }

    fun transformAuth(entityList: List<UserAuthResultFragment.Account>)
    : List<AccountModel> {
        return entityList.map {
            transform(it)
        }
    }

    fun transform(entity: ValidateTokenResultFragment.Account)
    : AccountModel {
        val userAccountFragment = entity.fragments.userAccountFragment
        return AccountModel(
            id = userAccountFragment.id,
            type = userAccountFragment.type,
            confirmed = userAccountFragment.confirmed
        )
    }

    fun transform(entity: UserAuthResultFragment.Account)
    : AccountModel {
        val userAccountFragment = entity.fragments.userAccountFragment
        return AccountModel(
            id = userAccountFragment.id,
            type = userAccountFragment.type,
            confirmed = userAccountFragment.confirmed
        )
    }
}
