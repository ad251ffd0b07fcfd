/*
 * Builds a ProfileExtendedModel from a user profile fragment. It converts roi, win rate and
 * balance to Float and copies the viewer's subscription and favorite flags. Both public methods
 * fill the same fields and share transformRoles for the role flags. They differ only in whether
 * null input is accepted.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.fragment.UserProfileFragment
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.UserRoles

class ProfileExtendedModelDataMapper {

    /**
     * Returns null for a null fragment; otherwise the fragment's rank is stored as rate.
     */
    fun transform(entity: UserProfileFragment?): ProfileExtendedModel? =
        entity?.let {
            ProfileExtendedModel(
                id = it.id,
                name = it.name,
                avatar = it.avatar,
                roi = it.roi.toFloat(),
                winRate = it.winRate.toFloat(),
                about = it.about,
                balance = it.balance.toFloat(),
                rate = it.rank,
                subscribersCount = it.subscribersCount,
                subscribedCount = it.subscribedCount,
                isSubscriptionPaid = it.viewerHasPaidSubscription,
                isUserInFavorites = it.viewerHasInFavorites,
                roles = transformRoles(it.hasRoles)
            )
        }

    /**
     * Same mapping as transform but without the null check, so a field added to one must be added
     * to the other.
     */
    fun transformNonNull(entity: UserProfileFragment): ProfileExtendedModel =
        entity.let {
            ProfileExtendedModel(
                id = it.id,
                name = it.name,
                avatar = it.avatar,
                roi = it.roi.toFloat(),
                winRate = it.winRate.toFloat(),
                about = it.about,
                balance = it.balance.toFloat(),
                rate = it.rank,
                subscribersCount = it.subscribersCount,
                subscribedCount = it.subscribedCount,
                isSubscriptionPaid = it.viewerHasPaidSubscription,
                isUserInFavorites = it.viewerHasInFavorites,
                roles = transformRoles(it.hasRoles)
            )
        }

    /**
     * A null roles object gives null roles in the model, not a UserRoles with every flag off.
     */
    private fun transformRoles(roles: UserProfileFragment.HasRoles?): UserRoles? =
        roles?.let {
            UserRoles(
                moderator = roles.moderator,
                pro = roles.pro,
                user = roles.user,
                merchant = roles.merchant,
                banned = roles.banned
            )
        }

}
