/*
 * Bundles bet counts, total stats and top lines, and any part may be null.
 */
package com.valvorix.bi.model

data class UserStatisticModel(val betsCount: BetsCountModel? = null,
			      val totalBetsStat: TotalBetsStatModel? = null,
			      val userTopLines: List<UserTopLinesModel>? = null)
