/*
 * Declares one bet-placing operation. Besides the bet fields, it also takes an ad loader, an ad
 * request and a subject typed to native custom template ads.
 */
package com.valvorix.bi.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.presenter.impl.AbstractPresenter
import io.reactivex.subjects.PublishSubject

interface BetPresenter : AbstractPresenter {
    /**
     * Returns Unit, so no outcome comes back through the return value. The comments and
     * forecast-list contracts repeat this exact parameter list.
     */
    fun placeBet(oddsId: String, amount: Int, rate: Float, description: String?,
                 parentId: String?, isClosed: Boolean, adLoader: AdLoader,
                 adRequest: AdRequest, adSubject: PublishSubject<NativeCustomTemplateAd>)
}
