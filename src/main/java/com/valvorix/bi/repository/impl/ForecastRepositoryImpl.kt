/*
 * Reads and likes forecasts through a GraphQL client. Each method builds a query or mutation,
 * wraps the client call with Rx2ApolloExtension, subscribes on the IO scheduler and observes on
 * the main thread. Query results are unpacked by null-safe navigation and passed to one shared
 * mapper, which receives null whenever a level of the response is missing. The list queries
 * request pages of LIST_ITEMS_COUNT items and differ in how paging and filters are supplied.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.ForecastListQuery
import com.valvorix.bi.ForecastQuery
import com.valvorix.bi.LikeMutation
import com.valvorix.bi.SmartForecastListQuery
import com.valvorix.bi.SubscriptionForecastListQuery
import com.valvorix.bi.UnlikeMutation
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.ForecastModelDataMapper
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.type.LikeObjectClass
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForecastRepositoryImpl(private val service: ApolloClient) : ForecastRepository {

    companion object {
        /**
         * Page size sent with each list query: 20 items per request.
         */
        const val LIST_ITEMS_COUNT = 20
    }

    private val forecastModelMapper: ForecastModelDataMapper = ForecastModelDataMapper()

    override fun likeForecast(id: String, isLike: Boolean): Completable {
        // True sends a like and false sends an unlike; both target the BET object class with the
        // same id.
        return if (isLike) {
            Rx2ApolloExtension.fromCompletable(service.mutate(LikeMutation(LikeObjectClass.BET, id)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        } else {
            Rx2ApolloExtension.fromCompletable(service.mutate(UnlikeMutation(LikeObjectClass.BET, id)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    override fun getForecastById(id: String): Single<ForecastModel> {
        // The query runs through a watcher. The map passes on the full forecast fragment, or null
        // if the bet or its fragments are absent.
        return Rx2ApolloExtension.from(service.query(ForecastQuery(id)).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { forecastModelMapper.transform(it.data()?.bet?.fragments?.forecastFull) }

    }

    override fun getForecastList(matchIDs: List<String>?,
                                 userIDs: List<String>?,
                                 hasDescription: Boolean?,
                                 offset: Int?,
                                 after: String?): Single<List<ForecastModel>> {

        // Input.optional marks each value as present even when it is null, so null filters or
        // cursors are sent as explicit nulls instead of being left out.
        val input = com.apollographql.apollo.api.Input.optional(matchIDs)
        val input1 = com.apollographql.apollo.api.Input.optional(userIDs)
        val input2 = com.apollographql.apollo.api.Input.optional(hasDescription)
        val input3 = com.apollographql.apollo.api.Input.optional(offset)
        val input4 = com.apollographql.apollo.api.Input.optional(after)
        // Arguments are positional, with the page size placed between the description flag and the
        // offset.
        val forecastListQuery = ForecastListQuery(input, input1, input2, LIST_ITEMS_COUNT, input3, input4)

        return Rx2ApolloExtension.from(service.query(forecastListQuery).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { forecastModelMapper.transform(it.data()?.bets?.list) }
    }

    override fun getForecastListNeural(testID: String,
                                       matchID: String?,
                                       offset: Int?,
                                       isClosed: Boolean): Single<List<ForecastModel>> {
        val matchInput = com.apollographql.apollo.api.Input.optional(matchID)
        // fromNullable given a non-null Boolean or Int is always present, so isClosed and the
        // limit are always sent. matchID and offset use optional, as in the list query above.
        val isClosedInput = com.apollographql.apollo.api.Input.fromNullable(isClosed)
        val limit = com.apollographql.apollo.api.Input.fromNullable(LIST_ITEMS_COUNT)
        val offSet = com.apollographql.apollo.api.Input.optional(offset)
        val forecastListQuery = SmartForecastListQuery(testID, matchInput, limit, offSet, isClosedInput)

        return Rx2ApolloExtension.from(service.query(forecastListQuery).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { forecastModelMapper.transformSmartList(it.data()?.betsSmartFeed?.list?.filterNotNull()) }
    }

    override fun getSubscriptionsForecastList(hasDescription: Boolean, after: String?): Single<List<ForecastModel>> {
        val hasDescriptionInput = com.apollographql.apollo.api.Input.fromNullable(hasDescription)
        val afterInput = com.apollographql.apollo.api.Input.optional(after)
        // This query pages only by the after cursor and passes the page size directly rather than
        // as an Input.
        val forecastListQuery = SubscriptionForecastListQuery(hasDescriptionInput, LIST_ITEMS_COUNT, afterInput)

        return Rx2ApolloExtension.from(service.query(forecastListQuery).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { forecastModelMapper.transformSubscriptionList(it.data()?.betsSubscriptionsFeed?.list?.filterNotNull()) }
    }

}
