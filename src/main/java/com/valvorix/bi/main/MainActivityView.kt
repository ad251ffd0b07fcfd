/*
 * Lists the callbacks through which results reach the main screen, each delivering a loaded model
 * or list to the view.
 */
package com.valvorix.bi.main

import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NotificationModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.model.UserRatingModel

interface MainActivityView {

    fun onData(data: List<FavoritesModel>)

    fun onProfile(profile: ProfileExtendedModel)

    /**
     * Only the profile and refund requests have failure callbacks here, and onCanRefund and
     * onSettings carry no data at all.
     */
    fun onProfileError()

    fun onUserEventList(events: List<ForecastModel>)

    fun onNotificationsList(notifications: List<NotificationModel>)

    fun onFavoritesList(followedList: List<FavoritesModel>)

    fun onSettings()

    fun onRefund(profile: ProfileExtendedModel)

    fun onRefundError()

    fun onCanRefund()

    fun onRatingList(ratings: List<UserRatingModel>)

    fun onCheckSession(accounts: List<AccountModel>)

    fun onShowAd(ad: AdsModel)

    fun onPrizeList(prizes: List<SponsorDailyPrizeModel>)
}
