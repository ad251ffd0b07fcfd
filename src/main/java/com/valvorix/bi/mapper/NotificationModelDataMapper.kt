/*
 * Picks the notification list that matches the current language from a model holding Russian and
 * English lists.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.model.NotificationLocaleModel
import com.valvorix.bi.model.NotificationModel
import com.valvorix.bi.utils.LocaleUtils

class NotificationModelDataMapper() {
    fun transform(model: NotificationLocaleModel?): List<NotificationModel>? {
        if (model != null) {
            // Every language other than "ru" gets the English list. A null model or a null list
            // gives null.
            return if (LocaleUtils.getLanguage() == "ru") {
                model.notificationListRu?.notificationsList
            } else {
                model.notificationListEn?.notificationsList
            }
        }
        return null
    }
}
