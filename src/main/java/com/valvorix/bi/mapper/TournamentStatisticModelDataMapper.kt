/*
 * Copies a team's standing figures for one tournament into a model. It adds the tournament name,
 * found by matching tournamentId against the tournaments in the IncludeResponse.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.TournamentStatisticEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.TournamentStatisticModel

class TournamentStatisticModelDataMapper {

    /**
     * The name is null when the includes, their tournament list or a matching id is missing. If
     * several tournaments share the id, the first one wins.
     */
    fun transform(entity: TournamentStatisticEntity?, tournaments: IncludeResponse?): TournamentStatisticModel? {
        return entity?.let {
            TournamentStatisticModel(
                entity.tournamentId,
                entity.place,
                entity.played,
                entity.wins,
                entity.draws,
                entity.defeats,
                entity.goals,
                entity.conceded,
                entity.points,
                tournaments?.tournament?.find { tour -> tour.id == entity.tournamentId }?.name
            )
        }
    }

}
