package com.valvorix.bi.model

/**
 * One row of the line-up widget: the home and away players at the same index; either side may be
 * empty when one team lists more players.
 */
class LineUpWidgetModel(
    val homePlayer: PlayerLineupModel?,
    val awayPlayer: PlayerLineupModel?
)
