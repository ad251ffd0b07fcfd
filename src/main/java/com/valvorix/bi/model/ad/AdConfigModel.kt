/*
 * Gson-mapped ad settings holding per-locale enablers for the "main_app" and "reserve_app" keys,
 * each null by default.
 */
package com.valvorix.bi.model.ad

import com.google.gson.annotations.SerializedName

data class AdConfigModel(
    @SerializedName("main_app")
    val mainAppAdEnabler: AdLocaleEnablerModel? = null,

    @SerializedName("reserve_app")
    val reserveAppAdEnabler: AdLocaleEnablerModel? = null

)
