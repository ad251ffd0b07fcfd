package com.valvorix.bi.repository

import com.valvorix.bi.model.PlacedBetModel
import io.reactivex.Single

interface BetRepository {
    /**
     * rate is a Float, so a value like 0.1 is stored only approximately.
     */
    fun placeBet(
            oddsId: String,
            needToBet: Int,
            rate: Float,
            description: String?,
            parentId: String?,
            isClosed: Boolean
    ): Single<PlacedBetModel>
}
