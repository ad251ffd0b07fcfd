/*
 * Holds one popular odds entry as read-only values, defaulting to empty, zero and disabled.
 */
package com.valvorix.bi.model

class PopularOddsModel(
    val oddsId: String? = null,
    val name: String? = null,
    val percent: Int = 0,
    val betsState: Int = 0,
    val rate: Float = 0f,
    val disabled: Boolean = true,
    extra: String? = null
)
