/*
 * Only standings is stored; id and name are plain constructor parameters.
 */
package com.valvorix.bi.model

class TournamentTableModel(
        id: Int? = 0,
        val standings: TableStandingsModel? = null,
        name: String? = null
)
