/*
 * Builds a TournamentTableModel from a TournamentTableEntity. Standings are mapped through
 * TournamentStandingsDataMapper, and the tournament name comes from the IncludeResponse.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.TournamentTableEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.TournamentTableModel

class TournamentTableDataMapper {

    private val mapper = TournamentStandingsDataMapper()

    fun transform(entity: TournamentTableEntity?, includeResponse: IncludeResponse?): TournamentTableModel? {
        return entity?.let {
            TournamentTableModel(
                it.tournamentId,
                mapper.transform(it.tableStandingsEntity, includeResponse),
                includeResponse?.tournament?.find { tour -> tour.id == entity.tournamentId.toString() }?.name
            )
        }

    }

}
