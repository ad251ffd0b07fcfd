/*
 * Fetches a rating list for a type and optional year and month. When ads should be shown and none
 * is cached, it also loads a native ad and zips that load with the rating request, so the view
 * gets both together. A usable ad is cached in adsModel, so later calls skip the ad load and reuse
 * it. Both paths show progress first, hide it on either outcome, and report empty rankings or any
 * failure to the view.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.presenter.RatingPresenter
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.RatingRepository
import com.valvorix.bi.type.UserRatingType
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.RatingView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

class RatingPresenterImpl constructor(
    private val ratingRepository: RatingRepository,
    private val adRepository: AdsRepository,
    private val adHelper: AdHelper,
    private val view: RatingView
) : RatingPresenter, AbstractPresenter {

    /**
     * Holds the last ad that passed isAdAvailable; it is set only on the zip path, and while it
     * passes, getRatingList takes the path without an ad load.
     */
    private var adsModel: AdsModel? = null

    override val disposables: CompositeDisposable = CompositeDisposable()

    private fun isAdsModelLoaded() = isAdAvailable(adsModel)

    override fun getRatingList(type: UserRatingType, year: String?, month: String?) {
        // Example: with ads enabled and nothing cached, this takes the ad path; with ads enabled
        // and an ad cached, it takes the plain path, which shows the cached ad again.
        if (UtilsFunctions.isShowAds() && !isAdsModelLoaded())
            getRatingListWithAd(
                type, year, month,
                adHelper.getAdLoaderPublishSubject(
                    adHelper.publishSubject,
                    AdsPlacement.MATCH_RATING_BAND
                ),
                adHelper.createAdRequest(),
                adHelper.publishSubject
            )
        else getRatingListWithoutAd(
            type, year, month
        )

    }


    private fun getRatingListWithoutAd(type: UserRatingType, year: String?, month: String?) {
        launch {
            view.showProgress()
            ratingRepository.getRatingList(type, year, month)
                .subscribe(
                    {
                        view.hideProgress()
                        if (it.rankings.isNotEmpty()) {
                            // The cast relies on isAdsModelLoaded having just accepted the current
                            // adsModel; the ad is pushed to the view before the list.
                            if (isAdsModelLoaded()) view.onAd(adsModel as AdsModel)
                            view.onRatingList(it)
                        } else view.onRatingEmpty()
                    },
                    {
                        view.hideProgress()
                        // Every failure is reported here as a connection error, with no split
                        // between connection and inner errors.
                        view.onRatingListConnectionError()
                    }
                )
        }
    }


    private fun getRatingListWithAd(
        type: UserRatingType,
        year: String?,
        month: String?,
        adLoader: AdLoader,
        adRequest: AdRequest,
        publishSubject: PublishSubject<NativeCustomTemplateAd>
    ) {
        launch {
            view.showProgress()
            // zip emits only after both the rating request and the ad load have emitted, so the
            // list waits for the ad. If either source fails, the error handler runs, and neither
            // the list nor an ad is shown.
            Observable.zip(
                ratingRepository.getRatingList(type, year, month).toObservable(),
                adRepository.loadAd(
                    adLoader, adRequest, publishSubject
                ),
                BiFunction<RatingModel, AdsModel, Pair<RatingModel, AdsModel>> { t1, t2 -> t1 to t2 }
            ).subscribe(
                {
                    view.hideProgress()
                    val ratingModel = it.first
                    val adModel = it.second
                    if (ratingModel.rankings.isNotEmpty()) {
                        // An ad that fails isAdAvailable is neither cached nor shown, so the next
                        // call tries the ad load again, while the list still appears now.
                        if (isAdAvailable(adModel)) {
                            adsModel = adModel
                            view.onAd(adModel)
                        }
                        view.onRatingList(ratingModel)
                    } else view.onRatingEmpty()
                },
                {
                    view.hideProgress()
                    view.onRatingListConnectionError()
                }
            )
        }

    }

    override fun dispose() {
        // The inherited dispose runs first, then the ad loader is destroyed.
        super<AbstractPresenter>.dispose()
        adHelper.destroyLoader()
    }
}
