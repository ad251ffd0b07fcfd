/*
 * Gson request body for notification settings. Callers fill in the token, types, sandbox flag and
 * language through setters, while platform stays "GCM" because it has no setter.
 */
package com.valvorix.bi.data.body

import com.google.gson.annotations.SerializedName
import com.valvorix.bi.model.TypesModel

class SettingBody {

    @SerializedName("token") private var token: String? = null
    @SerializedName("types") private var types: TypesModel? = null
    /**
     * Serialized as false unless setSandbox is called.
     */
    @SerializedName("sandbox") private var sandbox: Boolean = false
    @SerializedName("platform") private var platform: String? = "GCM"
    @SerializedName("language") private var language: String? = null

    fun setToken(token: String?) {
        this.token = token
    }

    fun setTypes(types: TypesModel?) {
        this.types = types
    }

    fun setSandbox(sandbox: Boolean) {
        this.sandbox = sandbox
    }

    fun setLanguage(language: String?) {
        this.language = language
    }
}
