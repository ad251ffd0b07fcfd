package com.valvorix.bi.repository.impl

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.valvorix.bi.BuildConfig
import com.valvorix.bi.exceptions.FirebaseNotFetchedException
import com.valvorix.bi.mapper.NotificationModelDataMapper
import com.valvorix.bi.model.NotificationLocaleModel
import com.valvorix.bi.model.NotificationModel
import com.valvorix.bi.repository.NotificationRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotificationRepositoryImpl(private val gson: Gson) : NotificationRepository {
    private val mapper = NotificationModelDataMapper()

    override fun getNotifications(): Single<List<NotificationModel>> {
        // Only the "com.valvorix.betting" application id reads the primary key. Every other id
        // reads the reserve key.
        val configKey = when (BuildConfig.APPLICATION_ID) {
            "com.valvorix.betting" -> "update_config_Android"
            else -> "update_config_Android_reserve"
        }

        // Reading and parsing happen on the subscribing thread when the Single is subscribed, so a
        // parse error reaches the subscriber as an error.
        return Single.defer<List<NotificationModel>> {
            val remoteConfigValue = FirebaseRemoteConfig.getInstance().getString(configKey)
            val notificationLocaleModel = gson.fromJson(remoteConfigValue, NotificationLocaleModel::class.java)
            // A null parse result becomes an error, so subscribers never get an empty list for missing
            // config.
            if (null != notificationLocaleModel) {
                Single.just(notificationLocaleModel)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .map { mapper.transform(it) }
            } else {
                Single.error<List<NotificationModel>>(FirebaseNotFetchedException())
            }
        }
    }
}
