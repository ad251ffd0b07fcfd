/*
 * Pairs a home player with an away player, where either may be null.
 */
package com.valvorix.bi.model

class BestPlayersModel(
    val homePlayer: PlayerModel?,
    val awayPlayer: PlayerModel?
)
