/*
 * Wraps a bet placement as a function. Invoking it places the bet and loads an ad at the same
 * time, then hands the pair to the success consumer or any failure to the error consumer. It
 * returns the Disposable of that one subscription.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class PlaceBetRequest(val presenter: ForecastListPresenterImpl,
                      val oddsId: String,
                      val amount: Int,
                      val rate: Float,
                      val description: String?,
                      val parentId: String?,
                      val isClosed: Boolean,
                      val loader: AdLoader,
                      val request: AdRequest,
                      val source: PublishSubject<NativeCustomTemplateAd>) : Function0<Disposable> {
    /**
     * zip emits only after both the bet and the ad have produced a value, and it pairs the first
     * of each. If either source fails, the whole call fails and goes to PlaceBetErrorConsumer,
     * even if the bet itself succeeded.
     */
    override fun invoke(): Disposable =
        presenter.run {
            // Places the bet and loads an ad, delivering both together
            Observable.zip(betRepository.placeBet(oddsId, amount, rate, description, parentId, isClosed)
                    .toObservable(),
                    adsRepository.loadAd(loader, request, source),
                    PlaceBetZipFunction)
                    .subscribe(PlaceBetSuccessConsumer(this@PlaceBetRequest),
                            PlaceBetErrorConsumer(this@PlaceBetRequest))
        }
}
