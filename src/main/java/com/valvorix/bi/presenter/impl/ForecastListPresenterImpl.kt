/*
 * Presents forecast lists to a ForecastListView, choosing for each request between fetching a page
 * alone and fetching it zipped with one or two ad loads. Two AdsModel fields cache the last loaded
 * bet-of-the-day and native ads. Most list entry points check these fields through isAdAvailable
 * and take the ad path when ads are shown, a needed ad is missing and the page is not being
 * appended; that path stores fresh ads, while the other path reuses the cached ones. The paths
 * written out here stamp the bet-of-the-day ad onto every sponsored forecast before calling the
 * view's progress and list callbacks. Work starts through launch, and dispose also destroys both
 * ad helpers' loaders.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.recommender.RecommenderModel
import com.valvorix.bi.presenter.ForecastListPresenter
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.repository.RecommenderRepository
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.ForecastListView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject

/**
 * In the ad paths below, betOfTheDayAdHelper always builds loads for FORECAST_OF_THE_DAY and
 * nativeAdHelper for COMMENTS_FORECAST_LIST_NATIVE. Each helper supplies the loader, the request
 * and its own publishSubject to adsRepository.loadAd.
 */
class ForecastListPresenterImpl(
        val forecastRepository: ForecastRepository,
        val betRepository: BetRepository,
        val adsRepository: AdsRepository,
        val blogRepository: BlogPostRepository,
        private val recommenderRepository: RecommenderRepository,
        private val utils: PreferenceUtils,
        val betOfTheDayAdHelper: AdHelper,
        val nativeAdHelper: AdHelper,
        val view: ForecastListView
) : ForecastListPresenter {


    override val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Cached bet-of-the-day ad. It stays null until an ad path succeeds, and only a later ad path
     * success replaces it. The without-ad paths copy it, even when null, onto sponsored forecasts.
     */
    var betOfTheDayAdModel: AdsModel? = null
    /**
     * Cached native ad. Only the three-source ad paths set it, and they pass it to the view
     * through onNativeAd only when isAdAvailable accepts it.
     */
    var nativeAdModel: AdsModel? = null

    /**
     * Decides whether the bet-of-the-day ad still has to be loaded. getForecastList looks only at
     * this check, while the other list entry points also look at the native one.
     */
    private val isBetOfTheDayAdModelLoaded
        get() = isAdAvailable(betOfTheDayAdModel)

    val isNativeAdModelLoaded
        get() = isAdAvailable(nativeAdModel)

    override fun placeBet(oddsId: String, amount: Int, coef: Float, forecastId: String?, currency: String?, isInstantBet: Boolean, loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        // Every argument, including the ad loader, request and subject, is passed unchanged into a
        // PlaceBetRequest built with this presenter, which then runs through launch.
        launch(PlaceBetRequest(this, oddsId, amount, coef, forecastId, currency, isInstantBet, loader, request, source))
    }

    override fun likeForecast(model: ForecastModel, isBet: Boolean) {

        launch {
            // isBet true means a like and false means an unlike. doAfterTerminate runs after the
            // success or error callback has returned, so isLikeClickAvailable is still false while
            // onLikeForecast or onLikeForecastError runs, and it becomes true after either one.
            forecastRepository.likeForecast(model.id, isBet)
                    .doAfterTerminate { model.isLikeClickAvailable = true }
                    .subscribe({ view.onLikeForecast() }
                    ) {
                        // The error path undoes the tap: a failed like clears wasLiked and lowers
                        // likesCount by one, a failed unlike sets it and raises the count.
                        model.wasLiked = !isBet
                        if (isBet) model.likesCount-- else model.likesCount++
                        view.onLikeForecastError(model)
                    }
        }
    }

    override fun getForecastList(betId: List<String>?, listId: List<String>?, isLive: Boolean?, offset: Int?, sport: String?, toAdd: Boolean) {
        when {
            // The ad path is taken only for a fresh list: ads shown, no usable bet-of-the-day ad,
            // and toAdd false. For example, the first call with ads on zips in the ad load; once
            // that load succeeds and the ad is cached, a later refresh with toAdd false goes
            // without ad. Appends never load ads, and the native ad is not considered here.
            UtilsFunctions.isShowAds() && !isBetOfTheDayAdModelLoaded && !toAdd -> getForecastListWithAd(betId, listId, isLive, offset, sport)
            else -> getForecastListWithoutAd(betId, listId, isLive, offset, sport, toAdd)
        }
    }

    private fun getForecastListWithoutAd(betId: List<String>?, listId: List<String>?, isLive: Boolean?, offset: Int?, sport: String?, toAdd: Boolean) {
        launch {
            view?.showProgress()
            forecastRepository.getForecastList(betId, listId, isLive, offset, sport)
                    .doOnSuccess {
                        for (forecast in it) {
                            if (forecast.sponsored)
                                forecast.adsModel = betOfTheDayAdModel
                        }
                    }
                    .subscribe({ forecast ->
                        view?.hideProgress()
                        // toAdd true appends the page to what the view shows; false replaces the
                        // list.
                        when (toAdd) {
                            true -> view?.onAddForecastList(forecast)
                            else -> view?.onNewForecastList(forecast)
                        }
                    }, { view?.hideProgress(); view?.onForecastListConnectionError() })
        }
    }

    private fun getForecastListWithAd(betId: List<String>?, listId: List<String>?, isLive: Boolean?, offset: Int?, sport: String?) {
        launch {
            view?.showProgress()
            // zip emits only after both sources have emitted, pairing the first list with the
            // first ad. An error from either source ends in the error callback, so a failed ad
            // load also hides the list and shows the connection error.
            Observable.zip(forecastRepository.getForecastList(betId, listId, isLive, offset, sport).toObservable(),
                    adsRepository.loadAd(betOfTheDayAdHelper.getAdLoaderPublishSubject(betOfTheDayAdHelper.publishSubject, AdsPlacement.FORECAST_OF_THE_DAY),
                            betOfTheDayAdHelper.createAdRequest(),
                            betOfTheDayAdHelper.publishSubject),
                    BiFunction<List<ForecastModel>, AdsModel, Pair<List<ForecastModel>, AdsModel>> { forecastList, betOfTheDayAdModel -> Pair(forecastList, betOfTheDayAdModel) }
            ).subscribe({ pair ->
                view?.hideProgress()
                val forecastList = pair.first
                // This is the property, overwritten with the freshly loaded ad; inside the
                // BiFunction above, the same name was only the lambda parameter shadowing it.
                betOfTheDayAdModel = pair.second
                for (forecast in forecastList) {
                    if (forecast.sponsored) {
                        forecast.adsModel = betOfTheDayAdModel
                    }
                }
                // The result always replaces the list, which fits this path being chosen only when
                // toAdd is false.
                view?.onNewForecastList(forecastList)
            }, {
                view?.hideProgress()
                view?.onForecastListConnectionError()
            })
        }
    }

    override fun getSubscriptionsForecastList(isLive: Boolean, offset: String?, toAdd: Boolean) {
        when {
            // Unlike getForecastList, a missing native ad alone is enough to take the ad path.
            // That path then reloads both ads, even one that is already cached.
            UtilsFunctions.isShowAds() && (!isBetOfTheDayAdModelLoaded || !isNativeAdModelLoaded) && !toAdd -> getSubscriptionsForecastListWithAd(isLive, offset)
            else -> getSubscriptionsForecastListWithoutAd(isLive, offset, toAdd)
        }
    }

    private fun getSubscriptionsForecastListWithoutAd(isLive: Boolean, offset: String?, toAdd: Boolean) {
        launch {
            view?.showProgress()
            // Here offset is a String passed through as-is, not a numeric page offset as in
            // getForecastList.
            forecastRepository.getSubscriptionsForecastList(isLive, offset)
                    .doOnSuccess {
                        for (forecast in it) {
                            if (forecast.sponsored)
                                forecast.adsModel = betOfTheDayAdModel
                        }
                    }
                    .subscribe({ forecast ->
                        view?.hideProgress()
                        when (toAdd) {
                            true -> view?.onAddForecastList(forecast)
                            else -> view?.onNewForecastList(forecast)
                        }

                    }, { view?.hideProgress(); view?.onForecastListConnectionError() })
        }
    }

    private fun getSubscriptionsForecastListWithAd(isLive: Boolean, offset: String?) {
        launch {
            view?.showProgress()
            // Three-way zip of the list, the bet-of-the-day ad and the native ad. All three must
            // emit before anything reaches the view, and an error from any of them ends in
            // onForecastListConnectionError.
            Observable.zip(forecastRepository.getSubscriptionsForecastList(isLive, offset).toObservable(),
                    adsRepository.loadAd(betOfTheDayAdHelper.getAdLoaderPublishSubject(betOfTheDayAdHelper.publishSubject, AdsPlacement.FORECAST_OF_THE_DAY),
                            betOfTheDayAdHelper.createAdRequest(),
                            betOfTheDayAdHelper.publishSubject),
                    adsRepository.loadAd(nativeAdHelper.getAdLoaderPublishSubject(nativeAdHelper.publishSubject, AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE),
                                    nativeAdHelper.createAdRequest(),
                                    nativeAdHelper.publishSubject),
                    Function3<List<ForecastModel>, AdsModel, AdsModel, Triple<List<ForecastModel>, AdsModel, AdsModel>> { forecastList, betOfTheDayAdModel, nativeAdModel -> Triple(forecastList, betOfTheDayAdModel, nativeAdModel) }
            ).subscribe({ triple ->
                view?.hideProgress()
                val forecastList = triple.first
                betOfTheDayAdModel = triple.second
                nativeAdModel = triple.third
                // The check keeps onNativeAd from receiving an ad that isAdAvailable rejects. The
                // explicit cast is needed because nativeAdModel is a mutable property, which
                // Kotlin cannot smart-cast after a check.
                if (isNativeAdModelLoaded)
                    view?.onNativeAd(nativeAdModel as AdsModel)
                for (forecast in forecastList)
                    if (forecast.sponsored) {
                        forecast.adsModel = betOfTheDayAdModel
                    }
                view?.onNewForecastList(forecastList)
            }, {
                view?.hideProgress()
                view?.onForecastListConnectionError()
            })
        }
    }

    override fun getNewForecastListNeural(testID: String, betID: String?, offset: Int?) {
        when {
            // There is no toAdd here; appends go through getForecastListNeuralToAdd. Whichever
            // loader is chosen is built with this presenter and invoked inside launch.
            UtilsFunctions.isShowAds() && (!isBetOfTheDayAdModelLoaded || !isNativeAdModelLoaded) -> launch { NewForecastListNeuralWithAdLoader(this, testID, betID, offset).invoke() }
            else -> launch { NewForecastListNeuralWithoutAdLoader(this, testID, betID, offset).invoke() }
        }
    }

    /**
     * Appends a page with no ad load.
     */
    override fun getForecastListNeuralToAdd(testID: String, betID: String?, offset: Int?) {
        launch(NeuralToAddRequest(this, testID, betID, offset))
    }

    /**
     * Fetches a neural page and always hands it to onNewForecastList. Sponsored items get the
     * cached ad inside the subscriber rather than in doOnSuccess.
     */
    private fun getNewForecastListNeuralWithoutAd(testID: String, betID: String?, offset: Int?) {
        launch {
            view?.showProgress()
            forecastRepository.getForecastListNeural(testID, betID, offset)
                    .subscribe({ forecast ->
                        view?.hideProgress()
                        for (item in forecast) {
                            if (item.sponsored) {
                                item.adsModel = betOfTheDayAdModel
                            }
                        }
                        view?.onNewForecastList(forecast)
                    }, { view?.hideProgress(); view?.onForecastListConnectionError() })
        }
    }

    /**
     * Zips the neural page with fresh loads of both ads and caches both results. It passes the
     * native ad to the view when available, then replaces the list.
     */
    private fun getNewForecastListNeuralWithAd(testID: String, betID: String?, offset: Int?) {
        launch {
            view?.showProgress()
            Observable.zip(forecastRepository.getForecastListNeural(testID, betID, offset).toObservable(),
                    adsRepository.loadAd(betOfTheDayAdHelper.getAdLoaderPublishSubject(betOfTheDayAdHelper.publishSubject, AdsPlacement.FORECAST_OF_THE_DAY),
                            betOfTheDayAdHelper.createAdRequest(),
                            betOfTheDayAdHelper.publishSubject),
                    adsRepository.loadAd(nativeAdHelper.getAdLoaderPublishSubject(nativeAdHelper.publishSubject, AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE),
                            nativeAdHelper.createAdRequest(),
                            nativeAdHelper.publishSubject),
                    Function3<List<ForecastModel>, AdsModel, AdsModel, Triple<List<ForecastModel>, AdsModel, AdsModel>> { forecastList, betOfTheDayAdModel, nativeAdModel -> Triple(forecastList, betOfTheDayAdModel, nativeAdModel) }
            ).subscribe({ triple ->
                view?.hideProgress()
                val forecastList = triple.first
                betOfTheDayAdModel = triple.second
                nativeAdModel = triple.third
                if (isNativeAdModelLoaded)
                    view?.onNativeAd(nativeAdModel as AdsModel)
                for (forecast in forecastList)
                    if (forecast.sponsored) {
                        forecast.adsModel = betOfTheDayAdModel
                    }
                view?.onNewForecastList(forecastList)
            }, {
                view?.hideProgress()
                view?.onForecastListConnectionError()
            })
        }
    }

    override fun getMatchForecastListDataCombined(listId: List<String?>?, testID: String, matchID: String, offset: Int?) {
        when {
            // The same rule as the subscriptions list, without a toAdd flag; appended pages go
            // through getMatchForecastListDataCombinedToAdd instead.
            UtilsFunctions.isShowAds() && (!isBetOfTheDayAdModelLoaded || !isNativeAdModelLoaded) -> getMatchForecastListDataCombinedWithAd(listId, testID, matchID, offset)
            else -> getMatchForecastListDataCombinedWithoutAd(listId, testID, matchID, offset)
        }
    }

    /**
     * The appended page comes from the neural list alone and goes to onMatchForecastListToAdd.
     * listId plays no part in it.
     */
    override fun getMatchForecastListDataCombinedToAdd(listId: List<String?>?, testID: String, matchID: String, offset: Int?) {
        launch(MatchToAddRequest(this, testID, matchID, offset))
    }

    // The match screen reads the followed forecasts' count with the list (onNewMatchForecastList).
    private fun getMatchForecastListDataCombinedWithoutAd(listId: List<String?>?, testID: String, matchID: String, offset: Int?) {
        // A null listId becomes an empty list and null ids are dropped, so [null, "7"] reaches the
        // loader as ["7"].
        launch { MatchForecastListDataLoader(this, matchID, listId.orEmpty().filterNotNull(), testID, offset).invoke() }
    }

    private fun getMatchForecastListDataCombinedWithAd(listId: List<String?>?, testID: String, matchID: String, offset: Int?) {
        // Applies the same id cleanup as the path without ad and hands the cleaned list to the
        // request together with matchID, testID and offset.
        launch(MatchWithAdRequest(this, matchID, listId.orEmpty().filterNotNull(), testID, offset))
    }

    override fun getClosedForecastsList(testID: String, betID: String?, offset: Int?, isLive: Boolean, toAdd: Boolean) {
        when {
            // The ad path is taken when ads are shown, either cached ad is missing, and the page
            // is not being appended. Appends never reload ads.
            UtilsFunctions.isShowAds() && (!isBetOfTheDayAdModelLoaded || !isNativeAdModelLoaded) && !toAdd -> getClosedForecastsListWithAd(testID, betID, offset, isLive)
            else -> getClosedForecastsListWithoutAd(testID, betID, offset, isLive, toAdd)
        }
    }

    private fun getClosedForecastsListWithAd(testID: String, matchID: String?, offset: Int?, isClosed: Boolean) {
        launch {
            view.showProgress()
            // Uses the four-argument getForecastListNeural, passing matchID and isClosed through.
            // The rest matches the three-source ad paths above.
            Observable.zip(forecastRepository.getForecastListNeural(testID, matchID, offset, isClosed).toObservable(),
                    adsRepository.loadAd(betOfTheDayAdHelper.getAdLoaderPublishSubject(betOfTheDayAdHelper.publishSubject, AdsPlacement.FORECAST_OF_THE_DAY),
                            betOfTheDayAdHelper.createAdRequest(),
                            betOfTheDayAdHelper.publishSubject),
                    adsRepository.loadAd(nativeAdHelper.getAdLoaderPublishSubject(nativeAdHelper.publishSubject, AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE),
                            nativeAdHelper.createAdRequest(),
                            nativeAdHelper.publishSubject),
                    Function3<List<ForecastModel>, AdsModel, AdsModel, Triple<List<ForecastModel>, AdsModel, AdsModel>> { forecastList, betOfTheDayAdModel, nativeAdModel -> Triple(forecastList, betOfTheDayAdModel, nativeAdModel) }
            ).subscribe({ triple ->
                view.hideProgress()
                val forecastList = triple.first
                betOfTheDayAdModel = triple.second
                nativeAdModel = triple.third
                if (isNativeAdModelLoaded)
                    view.onNativeAd(nativeAdModel as AdsModel)
                for (forecast in forecastList)
                    if (forecast.sponsored) {
                        forecast.adsModel = betOfTheDayAdModel
                    }
                view.onNewForecastList(forecastList)
            }, {
                view.hideProgress()
                view.onForecastListConnectionError()
            })
        }
    }

    private fun getClosedForecastsListWithoutAd(testID: String, matchID: String?, offset: Int?, isClosed: Boolean, toAdd: Boolean) {
        launch {
            view.showProgress()
            forecastRepository.getForecastListNeural(testID, matchID, offset, isClosed)
                    .subscribe({ forecast ->
                        view.hideProgress()
                        // Sponsored items get the cached bet-of-the-day ad, possibly null, before
                        // the view sees the page.
                        for (item in forecast) {
                            if (item.sponsored) {
                                item.adsModel = betOfTheDayAdModel
                            }
                        }
                        when (toAdd) {
                            true -> view.onAddForecastList(forecast)
                            else -> view.onNewForecastList(forecast)
                        }
                    }, {
                        view.hideProgress()
                        view.onForecastListConnectionError()
                    })
        }
    }

    override fun sendBlogIdToRecommender(userId: String, model: RecommenderModel) {
        launch {
            // Success is ignored and an error is only printed, so the view is never told the
            // outcome.
            recommenderRepository.sendBlogIdToRecommender(userId, model)
                    .subscribe({ },
                            { error -> error.printStackTrace() })
        }
    }

    fun prepareBlogs(blogs: List<BlogPostModel>): BlogPostGroupModel {
        // compareBy on a Boolean puts false before true, so posts not in newViewedBlogs come
        // first. sortedWith is stable, which keeps the input order inside each group. For example,
        // [a, b, c] with only b viewed gives [a, c, b].
        val sorted = blogs.sortedWith(compareBy {
            utils.newViewedBlogs.contains(it.id)
        })
        return BlogPostGroupModel(sorted)
    }

    override fun dispose() {
        // The interface's dispose runs first, then both helpers' loaders are destroyed; these
        // helpers build the loaders used by every ad path above.
        super<ForecastListPresenter>.dispose()
        betOfTheDayAdHelper.destroyLoader()
        nativeAdHelper.destroyLoader()
    }
}
