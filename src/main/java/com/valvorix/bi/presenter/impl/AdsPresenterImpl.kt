/*
 * Loads a native custom-template ad through the repository and hands it to the view when
 * isAdAvailable accepts it; failures from the load reach the view's onShowAdError.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.AdsView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class AdsPresenterImpl(
    private val adRepository: AdsRepository,
    private val view: AdsView
) : AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    fun loadAds(
        loader: AdLoader,
        request: AdRequest,
        source: PublishSubject<NativeCustomTemplateAd>
    ) = launch {
        // The subscription is kept in disposables, so dispose() cancels a load still in flight.
        adRepository.loadAd(loader, request, source)
            .subscribe(
                {
                    // An unavailable ad is reported as an error
                    when {
                        isAdAvailable(it) -> this.view.onShowAd(it)
                        else -> throw Exception()
                    }
                },
                { this.view.onShowAdError() }
            )
    }

}
