/*
 * Presenter for a forecast screen that loads paged comments, adds comments, places bets, toggles
 * forecast likes and refreshes a forecast, with native ads loaded alongside some of these
 * requests. Each public action subscribes to a repository call inside launch and reports either
 * the result or a classified error to ForecastView. Paging state lives in endCursor and
 * hasNextPage, and each successful comments load overwrites both. A native ad is fetched together
 * with comments only on a first-page request, and only when ads are enabled and no usable ad is
 * cached; that cached ad is then shown again with every later page.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.model.PlacedBetModel
import com.valvorix.bi.presenter.CommentsPresenter
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.repository.CommentsRepository
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.ObjectClass
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.ForecastView
import com.valvorix.bi.exceptions.bets.BetLimitException
import com.valvorix.bi.exceptions.bets.MatchEndedException
import com.valvorix.bi.exceptions.bets.MatchStartedException
import com.valvorix.bi.exceptions.bets.NotEnoughCreditsException
import com.valvorix.bi.exceptions.bets.RateChangeException
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CommentsPresenterImpl(val repository: CommentsRepository,
                            private val forecastRepository: ForecastRepository,
                            private val adsRepository: AdsRepository,
                            private val nativeAdHelper: AdHelper,
                            private val betRepository: BetRepository,
                            val view: ForecastView) : CommentsPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Null means the next request starts from the first page; each successful comments load
     * replaces it with the cursor from the returned page info.
     */
    override var endCursor: String? = null
    override var commentsSortType = CommentsOrder.NEW
    /**
     * Becomes false whenever a page comes back without page info.
     */
    override var hasNextPage = true
    /**
     * Written only by getCommentsWithAd and read by both loaders; whether it can be shown is
     * decided by isAdAvailable.
     */
    private var nativeAdModel: AdsModel? = null

    override fun dispose() {
        super.dispose()
    }

    private fun isNativeAdModelLoaded() = isAdAvailable(nativeAdModel)

    override fun getComments(id: String) {
        // For example, with ads enabled, no usable ad and a null cursor, comments and ad load
        // together; once the cursor holds a value, later pages load without an ad even if none was
        // obtained.
        if (UtilsFunctions.isShowAds() && !isNativeAdModelLoaded() && endCursor == null)
            getCommentsWithAd(id) else getCommentsWithoutAd(id)

    }

    private fun getCommentsWithoutAd(id: String) {
        launch {
            view.showProgress()
            repository.getComments(id, ObjectClass.BET, endCursor, commentsSortType).subscribe({
                view.hideProgress()
                val list = it.first
                val pageInfoModel = it.second
                // A missing page info sets the cursor back to null, so the next getComments call
                // asks for the first page again.
                endCursor = pageInfoModel?.endCursor
                hasNextPage = pageInfoModel?.hasNextPage ?: false
                if (list.isEmpty()) view.onEmptyCommentsList() else view.onCommentsList(list)
                // The cached ad from an earlier first-page load is sent to the view again after
                // every page.
                if (isNativeAdModelLoaded())
                    view.onAd(nativeAdModel!!)
            }, {
                view.hideProgress()
                // Only unknown-host and socket-timeout failures count as connection errors here;
                // any other failure is reported as an inner error.
                if (it is UnknownHostException || it is SocketTimeoutException)
                    view.onCommentsListConnectionError() else view.onCommentsListInnerError()
            })
        }
    }

    private fun getCommentsWithAd(id: String) {
        launch {
            view.showProgress()
            // zip emits only when both the comments and the ad arrive, so an error from either
            // source goes to the error branch and no comments are shown.
            Observable.zip(repository.getComments(id, ObjectClass.BET, endCursor, commentsSortType).toObservable(),
                    adsRepository.loadAd(nativeAdHelper.getAdLoaderPublishSubject(nativeAdHelper.publishSubject, AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE),
                            nativeAdHelper.createAdRequest(), nativeAdHelper.publishSubject),
                    BiFunction<Pair<List<CommentModel>, PageInfoModel?>, AdsModel, Triple<List<CommentModel>, PageInfoModel?, AdsModel?>> { commentsPair, adsModel ->
                        return@BiFunction Triple(commentsPair.first, commentsPair.second, adsModel)
                    }).subscribe({
                view.hideProgress()
                val list = it.first
                endCursor = it.second?.endCursor
                // The ad is stored even when it is not usable; the check below decides whether the
                // view gets it.
                nativeAdModel = it.third
                hasNextPage = it.second?.hasNextPage ?: false
                if (list.isEmpty()) view.onEmptyCommentsList() else view.onCommentsList(list)
                if (isNativeAdModelLoaded())
                    view.onAd(nativeAdModel!!)
            }, {
                view.hideProgress()
                if (it is UnknownHostException || it is SocketTimeoutException)
                    view.onCommentsListConnectionError() else view.onCommentsListInnerError()
            })
        }
    }

    override fun addComment(text: String, userId: String, forecastId: String, parentId: String?) {
        launch {
            repository.addComment(text, ObjectClass.BET, userId, forecastId, parentId).subscribe({
                view.onCommentAdded(it)
            }, {
                view.onCommentAddError()
            })
        }
    }

    override fun placeBet(oddsId: String, amount: Int, rate: Float, description: String?, parentId: String?, isClosed: Boolean,
                          loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        launch {
            // The bet request and the ad load run together, and the view receives the placed bet
            // only alongside a loaded ad.
            Observable.zip(betRepository.placeBet(oddsId, amount, rate, description, parentId, isClosed).toObservable(),
                    adsRepository.loadAd(loader, request, source), BiFunction { betModel: PlacedBetModel, adsModel: AdsModel -> Pair(betModel, adsModel) }).subscribe({
                view.onPlacedBet(it.first, it.second)
            }, {
                // The specific bet exceptions are checked before the general connection test, so
                // for example a RateChangeException passes its newRate to the view instead of
                // becoming an inner error.
                when {
                    it is BetLimitException -> view.onBetLimitError()
                    it is MatchEndedException -> view.onMatchFinishedError()
                    it is MatchStartedException -> view.onMatchStartedError()
                    it is NotEnoughCreditsException -> view.onMoneyError()
                    it is RateChangeException -> view.onRateChangedError(it.newRate)
                    UtilsFunctions.isConnectionError(it) -> view.onBetPlaceConnectionError()
                    else -> view.onInnerError()
                }
            })
        }
    }

    override fun likeForecast(model: ForecastModel, like: Boolean) {
        launch {
            // doAfterTerminate re-enables like clicks after either success or error, and success
            // changes nothing else on the model.
            forecastRepository.likeForecast(model.id, like).doAfterTerminate { model.isLikeClickAvailable = true }.subscribe({

            }, {
                // Undoes the requested change, for example a failed like=true sets wasLiked to
                // false and lowers likesCount by one.
                model.wasLiked = !like
                if (like) model.likesCount-- else model.likesCount++
                view.onUpdateForecast(model)
            })
        }
    }

    override fun getForecastById(forecastId: String, loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        launch {
            Observable.zip(forecastRepository.getForecastById(forecastId).toObservable(),
                    adsRepository.loadAd(loader, request, source), BiFunction { forecastModel: ForecastModel, adsModel: AdsModel -> Pair(forecastModel, adsModel) }).subscribe({
                // The loaded ad is attached to the forecast before the forecast reaches the view.
                it.first.adsModel = it.second
                view.onForecast(it.first)
            }, {
                if (UtilsFunctions.isConnectionError(it)) view.onForecastRefreshInternetConnectionError()
                else view.onForecastRefreshInnerError()
            })
        }

    }
}
