/*
 * Contract for loading a splash ad as a stream of AdsModel.
 */
package com.valvorix.bi.splash.interactor

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.model.AdsModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface SplashInteractor {

    /**
     * SplashInteractorImpl hands the loader, request and native template ad subject to the ads
     * repository, which builds this stream.
     */
    fun loadAd(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>): Observable<AdsModel>
}
