/*
 * Starts a native ad load and exposes the ads pushed into a caller-supplied subject as AdsModel
 * items, each converted by AdsDataMapper. The repository keeps no state besides its mapper, and
 * the caller owns the loader, the request and the subject that carries results.
 */
package com.valvorix.bi.repository.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.mapper.AdsDataMapper
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.utils.subscribeNetwork

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AdsRepositoryImpl : AdsRepository {

    private val mapper = AdsDataMapper()

    override fun loadAd(
        loader: AdLoader,
        request: AdRequest,
        source: PublishSubject<NativeCustomTemplateAd>
    ): Observable<AdsModel> {

        loader.loadAd(request)

        return source.subscribeNetwork()
            .map { mapper.transform(it) }
    }
}
