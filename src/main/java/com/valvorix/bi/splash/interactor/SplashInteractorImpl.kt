/*
 * Splash interactor with no logic of its own: loadAd passes the loader, request and subject to
 * AdsRepository.loadAd and returns that Observable unchanged, so any threading or error behaviour
 * comes from the repository.
 */
package com.valvorix.bi.splash.interactor

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.repository.AdsRepository
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SplashInteractorImpl(private val adRepository: AdsRepository) : SplashInteractor {
    override fun loadAd(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>):
            Observable<AdsModel> = adRepository.loadAd(loader, request, source)
}
