/*
 * Builds a PlayerTeamModel from an entity by looking up its player and its team by id in the
 * include response. Both nested mappers are created on first use, and altName and firstName are
 * always set to null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.PlayerTeamEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.PlayerTeamModel

class PlayerTeamModelDataMapper {

    private val teamMapper by lazy {
        TeamModelDataMapper()
    }

    private val playerMapper by lazy {
        PlayerModelDataMapper()
    }

    /**
     * Returns null for a null entity.
     */
    fun transform(entity: PlayerTeamEntity?, response: IncludeResponse?): PlayerTeamModel? {
        return entity?.run {
            PlayerTeamModel(
                id = id,
                altName = null,
                firstName = null,
                number = number,
                amplua = amplua,
                player = playerMapper.transform(response?.player?.find { entity.playerId == it.id }),
                team = teamMapper.transform(response?.teams?.find { entity.teamId == it.id })
            )
        }
    }
}
