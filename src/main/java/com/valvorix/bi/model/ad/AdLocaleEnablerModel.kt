/*
 * Groups one ad enabler per locale, mapped from the "ru" and "en" JSON keys.
 */
package com.valvorix.bi.model.ad

import com.google.gson.annotations.SerializedName

data class AdLocaleEnablerModel(
    @SerializedName("ru")
    val adEnablerModelRu: AdEnablerModel? = null,

    @SerializedName("en")
    val adEnablerModelEn: AdEnablerModel? = null
)
