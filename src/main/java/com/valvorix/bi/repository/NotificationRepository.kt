/*
 * Fetches the notification list once as a Single.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.NotificationModel
import io.reactivex.Single

interface NotificationRepository {
    fun getNotifications(): Single<List<NotificationModel>>
}
