/*
 * Counts bets as total, win, lose, return and active, each defaulting to zero.
 */
package com.valvorix.bi.model

class BetsCountModel(
    val total: Int = 0,
    val win: Int = 0,
    val lose: Int = 0,
    val returnBets: Int = 0,
    val active: Int = 0
)
