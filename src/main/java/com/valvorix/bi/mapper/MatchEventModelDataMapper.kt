/*
 * Turns match event entities into event models, resolving each event's players by id against the
 * player list of an optional include response.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchEventEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.model.PlayerModel

class MatchEventModelDataMapper {

    private val playerModelDataMapper = PlayerModelDataMapper()

    fun transform(entityList: List<MatchEventEntity>?, response: IncludeResponse?): List<MatchEventModel>? {
        return entityList?.mapNotNull { transform(it, response) }
    }

    private fun transform(entity: MatchEventEntity?, response: IncludeResponse?): MatchEventModel? {
        // player is the first included player whose id equals playerId, or null. players keeps
        // every included player whose id is in playerIds, and becomes an empty list when the
        // response or its player list is null.
        return entity?.run {
            MatchEventModel(
                id = id,
                minute = minute,
                type = type,
                subtype = subtype,
                timestamp = timestamp,
                description = description,
                teamId = this.teamId,
                playerId = playerId,
                playerIds = playerIds,
                player = response?.player?.firstOrNull { it?.id == playerId }?.let { playerModelDataMapper.transform(it) },
                players = response?.player?.filter { it?.id in playerIds }?.let { playerModelDataMapper.transform(it) }
                        ?: listOf<PlayerModel>()
            )
        }

    }


}
