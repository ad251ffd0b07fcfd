package com.valvorix.bi.repository

import com.valvorix.bi.model.PlacedBetModel
import io.reactivex.Single

interface BetRepository {
    /**
     * amount is a Float, so a value like 0.1 is stored only approximately.
     */
    fun placeBet(
            stake: String,
            outcomeId: Int,
            amount: Float,
            currency: String,
            accept: String,
            price: Boolean
    ): Single<PlacedBetModel>
}
