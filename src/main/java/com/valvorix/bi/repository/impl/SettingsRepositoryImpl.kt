/*
 * Posts a SettingBody to the REST API and returns the outcome as a Completable, subscribed on io
 * and observed on the main thread.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.SettingsRepository

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingsRepositoryImpl(private val api: ApiRest) : SettingsRepository {
    override fun settings(model: SettingBody): Completable =
        api.settings(model).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
}
