/*
 * Converts a user rating query result into a RatingModel that holds the viewer's own rating stat
 * and the ranking list. Each stat becomes a UserRatingModel whose user is mapped by a lazily
 * created ProfileModelDataMapper, with roi and win rate turned into Float.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.UserRatingQuery
import com.valvorix.bi.fragment.UserRatingStatFragment
import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.model.UserRatingModel

class RatingModelDataMapper {

    private val profileMapper: ProfileModelDataMapper by lazy { ProfileModelDataMapper() }

    fun transform(rating: UserRatingQuery.UserRating?): RatingModel? =
            rating?.run { RatingModel(
                userRating = transform(viewerRatingStat?.fragments?.userRatingStatFragment),
                rankings = transformList(rankings)
        )
    }

    private fun transformList(list: List<UserRatingQuery.Ranking>): List<UserRatingModel> =
            list.map {
                transformNonNull(it.fragments.userRatingStatFragment)
            }

    /**
     * Maps the same fields as the nullable transform below; ranking items are non-null, so this
     * version skips the null check.
     */
    private fun transformNonNull(entity: UserRatingStatFragment): UserRatingModel =
        entity.run {
            UserRatingModel(user = profileMapper.transformNonNull(user.fragments.userInfoFragment),
                rank = rank,
                roi = roi.toFloat(),
                winRate = winRate.toFloat(),
                betsCount = betsCount)
        }

    private fun transform(entity: UserRatingStatFragment?): UserRatingModel? =
            entity?.run {
            UserRatingModel(user = profileMapper.transformNonNull(user.fragments.userInfoFragment),
                rank = rank,
                roi = roi.toFloat(),
                winRate = winRate.toFloat(),
                betsCount = betsCount)
        }

}
