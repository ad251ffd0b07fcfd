/*
 * Holds optional standings tables for the total, home, away and last matches views.
 */
package com.valvorix.bi.model

class TableStandingsModel(
    val totalTable: List<TableTeamModel>?,
    val homeTable: List<TableTeamModel>?,
    val awayTable: List<TableTeamModel>?,
    val lastMatchesTable: List<TableTeamModel>?
)
