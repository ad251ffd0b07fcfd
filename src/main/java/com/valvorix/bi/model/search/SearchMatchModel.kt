/*
 * A match row for search results that combines its tournament, state, start time and minute, both
 * team sides and optional odds.
 */
package com.valvorix.bi.model.search

import com.valvorix.bi.model.NewOddsModel
import com.valvorix.bi.type.MatchState

/**
 * viewerHasInFavorites is the only mutable field, so the favorite state can change on an existing
 * instance without a copy.
 */
data class SearchMatchModel(
    val id: String,
    private val tournament: SearchTournamentModel,
    val state: MatchState,
    val startTime: Int,
    val minute: Int,
    private val minuteExtra: Int,
    private val stageName: String?,
    val betsCount: Int,
    val homeTeam: SearchMatchTeamModel,
    val awayTeam: SearchMatchTeamModel,
    val odds: List<NewOddsModel>?,
    var viewerHasInFavorites: Boolean,
)
