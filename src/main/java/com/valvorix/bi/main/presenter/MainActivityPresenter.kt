/*
 * Declares the operations the main screen's presenter exposes on top of AbstractPresenter: session
 * and refund checks, followed and favorites lists filtered by string maps, reading and updating
 * the user profile, settings, ratings, notifications, user events, native ad loading and the daily
 * prize list. No method returns a value, so any results must reach callers some other way.
 */
package com.valvorix.bi.main.presenter

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.presenter.impl.AbstractPresenter
import com.valvorix.bi.type.UserRatingType
import io.reactivex.subjects.PublishSubject

interface MainActivityPresenter : AbstractPresenter {

    fun checkSession(token: String)
    fun refund()
    fun checkRefundAbility(token: String)

    fun getFollowedList(userId: String, filters: Map<String, String>)
    fun getFavoritesList(userId: String, filters: Map<String, String>)

    fun getUserProfile(userId: String)
    /**
     * Every field after userId defaults to null, so callers can pass by name only the fields they
     * want to send.
     */
    fun updateUserProfile(
        userId: String,
        name: String? = null,
        avatar: String? = null,
        about: String? = null,
        locale: String? = null
    )

    fun settings(body: SettingBody)

    fun getRatingList(type: UserRatingType)
    fun getNotifications()
    fun getUserEvents()

    /**
     * Takes the ad loader, its request and a PublishSubject typed to NativeCustomTemplateAd, which
     * callers can subscribe to.
     */
    fun loadAds(nativeAdLoader: AdLoader, request: AdRequest, subject: PublishSubject<NativeCustomTemplateAd>)

    fun getDailyPrizeList()
}
