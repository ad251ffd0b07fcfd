package com.valvorix.bi.mapper

import com.valvorix.bi.SearchListQuery
import com.valvorix.bi.SearchUserQuery
import com.valvorix.bi.data.entity.ProfileEntity
import com.valvorix.bi.fragment.UserInfoFragment
import com.valvorix.bi.fragment.UserSearchInfoFragment
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.type.BetsFormItemState

class ProfileModelDataMapper() {

    /**
     * A null list stays null, so a missing result stays distinct from an empty one.
     */
    fun transformListSearchNullable(list: List<SearchUserQuery.List>?): List<SearchProfileModel>? =
            list?.mapNotNull { transformSearch(it.fragments.userSearchInfoFragment) }

    fun transformListSearch(list: List<SearchListQuery.List>): List<SearchProfileModel> =
        list.mapNotNull { transformSearch(it.fragments.userSearchInfoFragment) }

    fun transformSearch(entity: UserSearchInfoFragment?): SearchProfileModel? =
            entity?.run { SearchProfileModel(id = id, name = name, avatar = avatar,
                    roi = roi.toFloat(), winRate = winRate.toFloat(),
                    isFavorite = viewerHasInFavorites) }

    fun transform(entity: UserInfoFragment?): ProfileModel? =
            entity?.run { ProfileModel(id = id, name = name, avatar = avatar,
                    roi = roi.toFloat(), winRate = winRate.toFloat(),
                    betsStateList = transform(betsForm)) }

    fun transformNonNull(user: UserInfoFragment): ProfileModel =
        user.run { ProfileModel(id = id, name = name, avatar = avatar,
            roi = roi.toFloat(), winRate = winRate.toFloat(),
            betsStateList = transform(betsForm)) }

    /**
     * Every state is kept, in the order of the source list.
     */
    fun transform(list: List<UserInfoFragment.BetsForm>): List<BetsFormItemState> =
            list.map { it.state }

    /**
     * A missing id or name becomes an empty string, so ProfileModel always gets non-null values.
     * avatar and roi pass through unchanged.
     */
    fun transform(entity: ProfileEntity?): ProfileModel? =
            entity?.run {
                ProfileModel(
                    id ?: "",
                    name ?: "",
                    avatar,
                    roi
                )
            }

    /**
     * A null id returns null without scanning. Otherwise this returns the first profile with an
     * equal id, or null when there is none or profiles is null.
     */
    fun fromId(id: String?, profiles: List<ProfileEntity>?): ProfileEntity? =
            if (id != null) profiles?.firstOrNull { id==it.id} else null

}
