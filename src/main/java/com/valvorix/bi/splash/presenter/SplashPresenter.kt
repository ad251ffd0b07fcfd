/*
 * Presenter contract for the splash screen, built on AbstractPresenter.
 */
package com.valvorix.bi.splash.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.presenter.impl.AbstractPresenter
import io.reactivex.subjects.PublishSubject

interface SplashPresenter : AbstractPresenter {
    /**
     * Returns nothing; SplashPresenterImpl delivers loaded ads to SplashView instead.
     */
    fun loadAds(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>)
}
