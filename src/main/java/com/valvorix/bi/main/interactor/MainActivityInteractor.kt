/*
 * Declares the main screen's data operations as RxJava types. Favorites, followed lists and ads
 * come back as Observable, which may emit more than once, and single requests come back as Single,
 * which yields one value or an error. Settings come back as Completable, which signals only
 * completion or an error. Callers pick the threads and handle errors by subscribing.
 */
package com.valvorix.bi.main.interactor

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NotificationModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.type.UserRatingType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

interface MainActivityInteractor {

    fun getFavoritesList(id: String, options : Map<String, String>): Observable<List<FavoritesModel>>

    fun getUserProfile(id: String): Single<ProfileExtendedModel>

    fun getUserEvents(): Single<List<ForecastModel>>

    fun getNotifications(): Single<List<NotificationModel>>

    fun checkRefundAbility(userId: String): Single<Boolean>

    fun refund(): Single<ProfileExtendedModel>

    fun getRatingList(type: UserRatingType): Single<RatingModel>

    fun getFollowedList(id: String, options : Map<String, String>): Observable<List<FavoritesModel>>

    /**
     * Every profile field is nullable, so callers may pass null for any of them, while the id is
     * required.
     */
    fun updateUserProfile(id: String,
                          firstName: String?,
                          lastName: String?,
                          nickname: String?,
                          about: String?): Single<ProfileExtendedModel>

    fun checkSession(sessionId: String): Single<List<AccountModel>>

    /**
     * The caller supplies the ad loader, the request and a subject of native template ads, and
     * receives a stream of AdsModel.
     */
    fun loadAds(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>): Observable<AdsModel>

    fun settings(model: SettingBody): Completable

    fun getDailyPrizeList(): Single<List<SponsorDailyPrizeModel>>
}
