/*
 * A searchable profile with an optional avatar and with ROI and win rate defaulting to zero; its
 * Boolean vars default to false, except hasBottomDivider.
 */
package com.valvorix.bi.model.search

data class SearchProfileModel(
    val id: String,
    val name: String,
    val avatar: String? = null,
    val roi: Float = 0f,
    val winRate: Float = 0f,
    var isFavorite: Boolean = false,
    var isFirst: Boolean = false,
    var isLast: Boolean = false,
    var hasBottomDivider: Boolean = true,
)
