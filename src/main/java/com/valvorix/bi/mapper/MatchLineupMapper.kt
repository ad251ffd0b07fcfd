/*
 * Builds a lineup model for both teams of a match, mapping each player entry and attaching its
 * player-team model, found by id in an optional include response.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchLineupEntity
import com.valvorix.bi.data.entity.PlayerLineupEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.MatchLineupModel
import com.valvorix.bi.model.PlayerLineupModel

class MatchLineupMapper {

    private val playerTeamModelMapper = PlayerTeamModelDataMapper()

    /**
     * A null entity still yields a model, with both sides as empty lists through the list
     * overload.
     */
    fun transform(entity: MatchLineupEntity?, response: IncludeResponse?): MatchLineupModel {
        return MatchLineupModel(
            homeTeam = transform(entity?.homeTeam, response),
            awayTeam = transform(entity?.awayTeam, response)
        )
    }

    fun transform(entity: List<PlayerLineupEntity>?, response: IncludeResponse?): List<PlayerLineupModel> {
        return entity?.map { transform(it, response) } ?: listOf()
    }


    /**
     * The lookup takes the first included player-team whose id equals playerTeamId. When nothing
     * matches or response is null, null is passed to the player-team mapper together with the
     * response.
     */
    fun transform(entity: PlayerLineupEntity, response: IncludeResponse?): PlayerLineupModel {
        return PlayerLineupModel(
            id = entity.playerTeamId,
            yellowCard = entity.yellowCard,
            redCard = entity.redCard,
            goals = entity.goals,
            subsOff = entity.subsOff,
            subsOn = entity.subsOn,
            onBench = entity.onBench,
            playerTeamModel = playerTeamModelMapper.transform(
                response?.playerTeam
                    ?.firstOrNull { playerTeamEntity -> playerTeamEntity?.id == entity.playerTeamId },
                response
            )
        )
    }

}
