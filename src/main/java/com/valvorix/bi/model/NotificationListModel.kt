/*
 * Maps the JSON "setups" array; when that key is absent, the list stays empty.
 */
package com.valvorix.bi.model

import com.google.gson.annotations.SerializedName

data class NotificationListModel (
    @SerializedName("setups") val notificationsList: List<NotificationModel> = emptyList()
)
