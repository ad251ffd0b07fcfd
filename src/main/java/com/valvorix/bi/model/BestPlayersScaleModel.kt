/*
 * Holds optional home and away values with a required description.
 */
package com.valvorix.bi.model

class BestPlayersScaleModel(
    val home: Float?,
    val away: Float?,
    val description: String
)
