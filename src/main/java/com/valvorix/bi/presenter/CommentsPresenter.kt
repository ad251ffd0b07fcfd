package com.valvorix.bi.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.presenter.impl.AbstractPresenter
import com.valvorix.bi.type.CommentsOrder
import io.reactivex.subjects.PublishSubject

interface CommentsPresenter : AbstractPresenter {
    /**
     * Same signature as BetPresenter.placeBet, but this interface does not extend BetPresenter, so
     * the two must be kept in step by hand.
     */
    fun placeBet(matchId: String, amount: Int, coefficient: Float, coefType: String,
                 selection: String, checkBalance: Boolean, adLoader: AdLoader,
                 adRequest: AdRequest, adSubject: PublishSubject<NativeCustomTemplateAd>)

    fun getForecastById(blogId: String, adLoader: AdLoader, adRequest: AdRequest,
                        adSubject: PublishSubject<NativeCustomTemplateAd>)

    fun addComment(blogId: String, comment: String, replyTo: String, tempId: String)

    fun getComments(blogId: String)

    fun getHasNextPage(): Boolean

    /**
     * Implementations must accept null here as well as a cursor string.
     */
    fun setEndCursor(endCursor: String?)

    fun likeForecast(forecast: ForecastModel, swipe: Boolean)

    fun setCommentsSortType(order: CommentsOrder)
}
