/*
 * Tournament descriptor read by Gson, holding id, logo, tag, name, priority and a country list.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TournamentEntity {

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("logo")
    var logo: String? = null
        private set

    /**
     * The JSON key tag is stored under the name tagId.
     */
    @SerializedName("tag")
    var tagId = 0
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("priority")
    var priority = 0
        private set

    /**
     * The country key fills a property named flag, which holds a list of CountryEntity objects.
     */
    @SerializedName("country")
    var flag: List<CountryEntity>? = null
        private set
}
