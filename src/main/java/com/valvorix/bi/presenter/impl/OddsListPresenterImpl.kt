/*
 * Loads the odds list for a set of match ids and hands the result to OddsListView, sometimes
 * together with a native ad. getOddsList chooses the path. When ads are enabled and no ad is
 * cached yet, it zips the odds request with an ad load and caches the ad it gets back in adsModel.
 * Otherwise it fetches the odds alone and shows the cached ad again, if there is one.
 * getOddsListByTimer polls on its own schedule, and dispose ends the subscriptions before
 * destroying the ad loader.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.OddsRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.OddsListView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class OddsListPresenterImpl(private val repository: OddsRepository,
                            private val adRepository: AdsRepository,
                            private val oddsListAdHelper: AdHelper,
                            val view: OddsListView) : AbstractPresenter {

    /**
     * Null until a zipped load returns an available ad; once it is set, getOddsList stops loading
     * ads and reuses this one.
     */
    private var adsModel: AdsModel? = null

    override val disposables = CompositeDisposable()

    private fun isAdsModelLoaded(): Boolean = isAdAvailable(adsModel)

    fun getOddsList(matchIds: String, options: Map<String, String>) {
        // For example, with ads enabled and adsModel still null the ad path runs; with ads enabled
        // and an ad already cached, the plain path runs and still shows that ad.
        if (UtilsFunctions.isShowAds() && !isAdsModelLoaded()) {
            getOddsListWithAd(matchIds,
                    options,
                    oddsListAdHelper.getAdLoaderPublishSubject(oddsListAdHelper.publishSubject, AdsPlacement.MATCH_RATING_BAND),
                    oddsListAdHelper.createAdRequest(),
                    oddsListAdHelper.publishSubject)
        } else {
            getOddsListWithoutAd(matchIds, options)
        }
    }

    private fun getOddsListWithoutAd(matchIds: String, options: Map<String, String>) {
        launch {
            repository.getOddsList(matchIds, options)
                    .subscribe(
                            {
                                // An empty result only reports emptiness, so no ad is shown even
                                // if one is cached.
                                if (it.isEmpty()) {
                                    view.onEmptyOddsList()
                                } else {
                                    // The ad is pushed before the list, matching the order used in
                                    // the zipped path.
                                    if (isAdAvailable(adsModel)) {
                                        view.onAd(adsModel as AdsModel)
                                    }
                                    view.onOddsList(it)
                                }
                            },
                            {
                                Log.e("AppError", Log.getStackTraceString(it))
                                // Only timeout and unknown-host failures count as connectivity
                                // problems; any other throwable is reported as an inner error.
                                if (it is SocketTimeoutException || it is UnknownHostException) {
                                    view.onInternetConnectionError()
                                } else {
                                    view.onOddsInnerError()
                                }
                            }
                    )
        }
    }

    private fun getOddsListWithAd (matchIds: String,
                                   options: Map<String, String>,
                                   adsLoader: AdLoader,
                                   adsRequest: AdRequest,
                                   publishSubject: PublishSubject<NativeCustomTemplateAd>) {
        launch {
            // zip emits only once both the odds and the ad have emitted, so nothing reaches the
            // view until the ad load finishes. An error from either source ends the stream in the
            // error branch below.
            Observable.zip(repository.getOddsList(matchIds, options),
                    adRepository.loadAd(adsLoader, adsRequest, publishSubject),
                    BiFunction<List<OddsModel>, AdsModel, Pair<List<OddsModel>, AdsModel>> { oddsList, adsModel ->  Pair(oddsList, adsModel)})
                    .subscribe(
                            { (oddsList, adsModel) ->
                                if (oddsList.isEmpty()) {
                                    view.onEmptyOddsList()
                                } else {
                                    // An unavailable ad is not cached, so the next getOddsList
                                    // call tries the ad path again.
                                    if (isAdAvailable(adsModel)) {
                                        // Remember the loaded ad so later refreshes can reuse it
                                        this.adsModel = adsModel
                                        view.onAd(adsModel)
                                    }
                                    view.onOddsList(oddsList)
                                }
                            },
                            {
                                Log.e("AppError", Log.getStackTraceString(it))
                                if (it is SocketTimeoutException || it is UnknownHostException) {
                                    view.onInternetConnectionError()
                                }
                                else {
                                    view.onOddsInnerError()
                                }
                            }
                    )
        }
    }

    /**
     * The first tick comes after 15 seconds, not at once. Empty results are skipped so the view
     * keeps its last list. Any failed request ends the whole interval stream through onError, so
     * polling stops there whatever the error type.
     */
    fun getOddsListByTimer(matchIds: String, options: Map<String, String>) {
        // Polls the odds every 15 seconds
        disposables.add(
                Observable.interval(15, TimeUnit.SECONDS)
                    .flatMap { repository.getOddsList(matchIds, options) }
                    .subscribeWith(object: DisposableObserver<List<OddsModel>>() {
                        override fun onComplete() {
                        }

                        override fun onNext(t: List<OddsModel>) {
                            if (t.isNotEmpty()) {
                                view.onOddsList(t)
                            }
                        }

                        override fun onError(e: Throwable) {
                            Log.e("AppError", Log.getStackTraceString(e))
                            view.onTimerOddsConnectionError()
                        }
                    })
        )
    }

    /**
     * Subscriptions are ended first, then the ad loader is destroyed.
     */
    override fun dispose() {
        super.dispose()
        oddsListAdHelper.destroyLoader()
    }
}
