/*
 * Pairs a bet amount with its match and gives the pair value equality over both.
 */
package com.valvorix.bi.model

class PlacedBetModel(
    val amount: Int,
    val match: MatchModel
) {
    /**
     * Whether two bets are equal depends on what MatchModel.equals compares.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacedBetModel) return false

        if (amount != other.amount) return false
        if (match != other.match) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, amount 5 and a match hash of 7 give 5*31+7 = 162.
        var result = amount
        result = 31 * result + match.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlacedBetModel(amount=$amount, match=$match)"
    }
}
