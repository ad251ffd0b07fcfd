/*
 * Declares a comment view's operations: loading a forecast by blog id, loading its comments,
 * adding a comment or reply, liking, and betting. Paging state and the sort order are held as
 * presenter properties rather than passed as arguments.
 */
package com.valvorix.bi.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.presenter.impl.AbstractPresenter
import com.valvorix.bi.type.CommentsOrder
import io.reactivex.subjects.PublishSubject

interface CommentsPresenter : AbstractPresenter {
    fun placeBet(oddsId: String, amount: Int, rate: Float, description: String?,
                 parentId: String?, isClosed: Boolean, adLoader: AdLoader,
                 adRequest: AdRequest, adSubject: PublishSubject<NativeCustomTemplateAd>)

    fun getForecastById(blogId: String, adLoader: AdLoader, adRequest: AdRequest,
                        adSubject: PublishSubject<NativeCustomTemplateAd>)

    fun addComment(text: String, userId: String, forecastId: String, parentId: String?)

    /**
     * Has no cursor parameter; endCursor and hasNextPage are the only paging state this contract
     * exposes.
     */
    fun getComments(blogId: String)

    val hasNextPage: Boolean

    /**
     * Mutable and nullable, so callers can set or clear the cursor directly.
     */
    var endCursor: String?

    fun likeForecast(forecast: ForecastModel, swipe: Boolean)

    var commentsSortType: CommentsOrder
}
