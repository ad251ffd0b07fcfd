/*
 * User betting summary: bet counts, totals from TotalBetsStatEntity and a list of top lines, which
 * defaults to empty rather than null.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName
import java.util.Collections

class UserStatisticEntity (
    @SerializedName("bets_count")
    val betsCount: BetsCountEntity? = null,

    @SerializedName("total_bets_stat")
    val totalBetsStat: TotalBetsStatEntity? = null,

    @SerializedName("user_top_lines")
    val userTopLines: List<UserTopLinesEntity> = Collections.emptyList()
)
