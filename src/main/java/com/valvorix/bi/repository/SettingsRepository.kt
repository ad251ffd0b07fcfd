/*
 * Saves a settings body and reports only completion or an error.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.data.body.SettingBody
import io.reactivex.Completable

interface SettingsRepository {
    fun settings(body: SettingBody): Completable
}
