/*
 * Per-locale ad switch read by Gson; every field is defaulted, so a missing key leaves ads and
 * marketplace off and sessionsWithoutAdvertisement at 0.
 */
package com.valvorix.bi.model.ad

import com.google.gson.annotations.SerializedName

data class AdEnablerModel(
    @SerializedName("isEnabled")
    val isEnabled: Boolean = false,

    @SerializedName("sessionsWithoutAdvertisement")
    val sessionsWithoutAdvertisement: Int = 0,

    @SerializedName("isMarketplaceEnabled")
    val isMarketplaceEnabled: Boolean = false
)
