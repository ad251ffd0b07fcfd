/*
 * A team entry that SearchMatchTeamModel also nests; its mutable flags default to false, except
 * hasBottomDivider, which defaults to true.
 */
package com.valvorix.bi.model.search

data class SearchTeamModel(
    val id: String,
    val name: String,
    val logo: String? = null,
    var isFirst: Boolean = false,
    var isLast: Boolean = false,
    var hasBottomDivider: Boolean = true,
    var viewerHasInFavorites: Boolean = false,
)
