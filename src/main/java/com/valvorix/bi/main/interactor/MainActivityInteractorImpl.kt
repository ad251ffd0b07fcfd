/*
 * Implements the main screen's interactor by passing each call straight to one of nine
 * constructor-injected repositories, without changing arguments or results. The class holds no
 * state beyond those repository references and needs no call order. Threading, caching and errors
 * are whatever the returned Rx streams carry, so changing behaviour means changing the repository,
 * not this class.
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
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.CheckSessionRepository
import com.valvorix.bi.repository.DailyPrizeRepository
import com.valvorix.bi.repository.FavoritesRepository
import com.valvorix.bi.repository.NotificationRepository
import com.valvorix.bi.repository.RatingRepository
import com.valvorix.bi.repository.SettingsRepository
import com.valvorix.bi.repository.UserEventRepository
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.type.UserRatingType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * userRepository serves profile reads, profile updates and both refund calls, and
 * favoritesRepository serves two methods; each other repository backs exactly one method.
 */
class MainActivityInteractorImpl(private val favoritesRepository: FavoritesRepository,
                                 private val userRepository: UserRepository,
                                 private val userEventRepository: UserEventRepository,
                                 private val notificationRepository: NotificationRepository,
                                 private val ratingRepository: RatingRepository,
                                 private val checkSessionRepository: CheckSessionRepository,
                                 private val adsRepository: AdsRepository,
                                 private val settingsRepository: SettingsRepository,
                                 private val dailyPrizeRepository: DailyPrizeRepository) : MainActivityInteractor {

    override fun getFavoritesList(id: String, options : Map<String, String>): Observable<List<FavoritesModel>> =
            favoritesRepository.getFavoritesList(id, options)

    override fun getUserProfile(id: String): Single<ProfileExtendedModel> = userRepository.getUserProfile(id)

    override fun getUserEvents(): Single<List<ForecastModel>> = userEventRepository.getUserEvents()

    override fun getNotifications(): Single<List<NotificationModel>> = notificationRepository.getNotifications()

    override fun checkRefundAbility(userId: String): Single<Boolean> = userRepository.checkRefundAbility(userId)

    /**
     * refund takes no id, so which user is refunded is decided inside userRepository, unlike
     * checkRefundAbility, which is given the user id.
     */
    override fun refund(): Single<ProfileExtendedModel> = userRepository.refund()

    override fun getRatingList(type: UserRatingType): Single<RatingModel> = ratingRepository.getRatingList(type)

    /**
     * Uses the same favoritesRepository.getFavoritesList call as getFavoritesList, so the followed
     * list and the favorites list differ only by the id and options the caller passes.
     */
    override fun getFollowedList(id: String, options : Map<String, String>): Observable<List<FavoritesModel>> =
            favoritesRepository.getFavoritesList(id, options)

    /**
     * Arguments keep their declared order, and null fields reach the repository unchanged.
     */
    override fun updateUserProfile(id: String, firstName: String?, lastName: String?, nickname: String?, about: String?): Single<ProfileExtendedModel> =
            userRepository.updateUserProfile(id, firstName, lastName,nickname, about)

    override fun checkSession(sessionId: String): Single<List<AccountModel>> = checkSessionRepository.checkSession(sessionId)

    /**
     * The call maps onto the repository's loadAd. The caller's subject is passed as the same
     * object, so anything the repository emits on or subscribes to through it is shared with the
     * caller.
     */
    override fun loadAds(loader: AdLoader, request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>): Observable<AdsModel> = adsRepository.loadAd(loader, request, source)

    /**
     * Returns the repository's Completable directly, so subscribers see only its completion or its
     * error.
     */
    override fun settings(model: SettingBody): Completable = settingsRepository.settings(model)

    override fun getDailyPrizeList(): Single<List<SponsorDailyPrizeModel>> = dailyPrizeRepository.getDailyPrizeList()
}
