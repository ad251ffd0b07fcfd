/*
 * Gson maps the lowercase JSON words bombardier, violation and goalkeeper onto these constants.
 */
package com.valvorix.bi.enums

import com.google.gson.annotations.SerializedName

enum class PlayerStatisticEnum {
    @SerializedName("bombardier")
    PLAYER_BOMBARDIER,
    @SerializedName("violation")
    PLAYER_VIOLATION,
    @SerializedName("goalkeeper")
    PLAYER_GOALKEEPER
}
