/*
 * Match status read from JSON, whose id Gson maps onto a MatchStatusEnum constant, alongside the
 * status name.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName
import com.valvorix.bi.enums.MatchStatusEnum

class StatusEntity {

    @SerializedName("id")
    var id: MatchStatusEnum? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

}
