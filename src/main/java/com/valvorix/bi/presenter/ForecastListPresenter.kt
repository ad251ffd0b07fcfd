/*
 * Declares forecast-list loading in several forms: plain, subscription, closed, neural and
 * combined. Each has either a load-more flag or a separate ToAdd variant for appending. Betting,
 * liking and recommender reporting sit beside them.
 */
package com.valvorix.bi.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.recommender.RecommenderModel
import com.valvorix.bi.presenter.impl.AbstractPresenter
import io.reactivex.subjects.PublishSubject

interface ForecastListPresenter : AbstractPresenter {

    /**
     * Every filter is optional and defaults to null. A bare call therefore passes no filters, with
     * isLoadMore false.
     */
    fun getForecastList(matchIds: List<String>? = null, predictorIds: List<String>? = null,
                        isFiltered: Boolean? = null, offset: Int? = null, beforeId: String? = null,
                        isLoadMore: Boolean = false)

    fun placeBet(oddsId: String, amount: Int, rate: Float, description: String?,
                 parentId: String?, isClosed: Boolean, adLoader: AdLoader,
                 adRequest: AdRequest, adSubject: PublishSubject<NativeCustomTemplateAd>)

    fun likeForecast(forecast: ForecastModel, swipe: Boolean)

    fun getNewForecastListNeural(matchId: String, recommender: String? = null, num: Int? = null)

    fun getForecastListNeuralToAdd(matchId: String, recommender: String? = null, offset: Int? = null)

    /**
     * Unlike the other lists, blog_id here is a Boolean flag rather than an id, and next_cursor is
     * a nullable string cursor.
     */
    fun getSubscriptionsForecastList(blog_id: Boolean, next_cursor: String? = null, loadMore: Boolean = false)

    /**
     * The cursor here is an Int. needResetCursor defaults to true, so a call that only sets
     * isLoadMore still passes true unless false is given explicitly.
     */
    fun getClosedForecastsList(teamId: String, tournamentId: String? = null, cursor: Int? = null,
                               needResetCursor: Boolean = true, isLoadMore: Boolean = false)

    fun sendBlogIdToRecommender(blogId: String, recom: RecommenderModel)

    fun getMatchForecastListDataCombined(listId: List<String?>?, testID: String, matchID: String, offset: Int?)

    fun getMatchForecastListDataCombinedToAdd(listId: List<String?>?, testID: String, matchID: String, offset: Int?)
}
