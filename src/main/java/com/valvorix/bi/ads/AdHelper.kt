/*
 * Builds one cached AdLoader for custom-template native ads and reports results through an RxJava
 * PublishSubject. Each loaded ad, or an AdsErrorEntity placeholder for a null ad or a failed load,
 * is sent with onNext, so subscribers get failures as items and the subject is never terminated.
 * destroyLoader clears the cache so that the next call builds a new loader.
 */
package com.valvorix.bi.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.App
import io.reactivex.subjects.PublishSubject

/**
 * Объект управляющий запросами на размещение рекламных эементов
 */
class AdHelper {

    private var adLoader: AdLoader? = null
    private val source = PublishSubject.create<NativeCustomTemplateAd>()
    val publishSubject
        get() = source

    /**
     * Создание запроса
     */
    fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    /**
     * Создание загрузчика рекламы и задание адреса размещения
     * [placement] - позиция размещения рекламы
     */
    fun getAdLoaderPublishSubject(source: PublishSubject<NativeCustomTemplateAd>, placement: AdsPlacement): AdLoader {

        // Once a loader is built, later calls return it and ignore their source and placement
        // arguments.
        if (adLoader != null) {
            return adLoader!!
        }

        val builder = AdLoader.Builder(App.instance, placement.getAdUnitId())
        // These listeners emit into the source parameter, which shadows the publishSubject field.
        builder.forCustomTemplateAd(getTemplateId(), NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener { ad ->
            if (ad != null) {
                source.onNext(ad)
            } else
                source.onNext(AdsErrorEntity())
        }, NativeCustomTemplateAd.OnCustomClickListener {nativeCustomTemplateAd, s->
        })
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                source.onNext(AdsErrorEntity())
            }
        })

        builder.withNativeAdOptions(NativeAdOptions.Builder().build())

        adLoader = builder.build()

        return adLoader!!
    }

    fun destroyLoader() {
        // A loader that is still loading is kept, so the cache is cleared only after its request
        // ends.
        if (adLoader != null && !adLoader!!.isLoading) {
            adLoader = null
        }
    }
}
