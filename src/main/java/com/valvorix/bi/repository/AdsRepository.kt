/*
 * Declares how a native custom-template ad is loaded into an AdsModel stream. The caller supplies
 * the loader, the request and a subject.
 */
package com.valvorix.bi.repository

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.model.AdsModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface AdsRepository {
    fun loadAd(
        adLoader: AdLoader,
        adRequest: AdRequest,
        publishSubject: PublishSubject<NativeCustomTemplateAd>
    ): Observable<AdsModel>
}
