/*
 * Turns a TableStandingsEntity into a TableStandingsModel. Its total, home, away and last-matches
 * tables each pass through one TableTeamsDataMapper, which gets the same IncludeResponse each
 * time. A null entity gives null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.TableStandingsEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.TableStandingsModel

class TournamentStandingsDataMapper {

    private val mapper: TableTeamsDataMapper = TableTeamsDataMapper()

    fun transform(entity: TableStandingsEntity?, teams: IncludeResponse?): TableStandingsModel? {
        return entity?.let {
            TableStandingsModel(
                mapper.transform(it.totalTable, teams),
                mapper.transform(it.homeTable, teams),
                mapper.transform(it.awayTable, teams),
                mapper.transform(it.lastMatchesTable, teams)
            )
        }
    }

}
