/*
 * Splash presenter that loads ads through the interactor and passes each emitted AdsModel to the
 * view's onShowAd.
 */
package com.valvorix.bi.splash.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.splash.SplashView
import com.valvorix.bi.splash.interactor.SplashInteractor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class SplashPresenterImpl(private val interactor: SplashInteractor, private val view: SplashView) : SplashPresenter {

    /**
     * Overrides AbstractPresenter's disposables and starts empty.
     */
    override val disposables = CompositeDisposable()

    override fun loadAds(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        // Because an error callback is supplied, even an empty one, a failed load does not reach
        // RxJava's global error handler, and the view is never called.
        launch {
            // Load errors are ignored
            interactor.loadAd(loader, request, source)
                    .subscribe(view::onShowAd, {})
        }
    }
}
