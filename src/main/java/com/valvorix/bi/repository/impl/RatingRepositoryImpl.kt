/*
 * Runs UserRatingQuery through Apollo for a rating type and an optional year and month, and maps
 * the returned userRating into one RatingModel.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.valvorix.bi.UserRatingQuery
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.RatingModelDataMapper
import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.repository.RatingRepository
import com.valvorix.bi.type.UserRatingType

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RatingRepositoryImpl(private val service: ApolloClient) : RatingRepository {

    private val mapper = RatingModelDataMapper()

    override fun getRatingList(
        type: UserRatingType,
        year: String?,
        month: String?
    ): Single<RatingModel> {
        // Rx2ApolloExtension wraps the query's watcher as a Single, year and month go in through
        // Input.optional, and the fourth query argument is fixed at 100.
        return Rx2ApolloExtension.from(
            service.query(
                UserRatingQuery(
                    type,
                    Input.optional(year),
                    Input.optional(month),
                    100
                )
            ).watcher()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).map {
                // This runs on the main thread because it follows observeOn; when data() is null,
                // userRating is null too and the mapper receives null.
                mapper.transform(
                    it.data()?.userRating)
            }
    }

    companion object {
    }
}
