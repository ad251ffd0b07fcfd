/*
 * Holds notification setups per language, read by Gson from the "ru" and "en" keys; an absent key
 * leaves that field null.
 */
package com.valvorix.bi.model

import com.google.gson.annotations.SerializedName

data class NotificationLocaleModel(
    @SerializedName("ru") var notificationListRu: NotificationListModel? = null,
    @SerializedName("en") var notificationListEn: NotificationListModel? = null
)
