/*
 * Maps player statistics keyed by PlayerStatisticEnum into models under the same keys, and
 * resolves each entry's player-team from the include response. The PlayerTeamModelDataMapper is
 * created on first use and reused for every entry.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.PlayerStatisticEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.enums.PlayerStatisticEnum
import com.valvorix.bi.model.PlayerStatisticModel

class PlayerStatisticModelDataMapper {

    private val playerTeam by lazy {
        PlayerTeamModelDataMapper()
    }

    /**
     * A null map gives null. The result is a new HashMap, so the input's key order is not
     * guaranteed to carry over.
     */
    fun transform(map: Map<PlayerStatisticEnum, PlayerStatisticEntity>?, response: IncludeResponse?): Map<PlayerStatisticEnum, PlayerStatisticModel>? {
        map?.let {
            val result = hashMapOf<PlayerStatisticEnum, PlayerStatisticModel>()
            for (entry in map.entries) {
                result[entry.key] = transform(entry.value, response)
            }
            return result
        }
        return null
    }

    /**
     * The player-team is found by matching playerTeamId against response.playerTeam. With no
     * response or no match, null reaches the player-team mapper, which then returns null for that
     * field.
     */
    private fun transform(entity: PlayerStatisticEntity, response: IncludeResponse?): PlayerStatisticModel {
        return entity.run {
            PlayerStatisticModel(
                playerTeamId = playerTeamId,
                goals = goals,
                matches = matches,
                penaltyCount = penaltyCount,
                goalAndPass = goalAndPass,
                goalPasses = goalPasses,
                yellowCards = yellowCards,
                redCards = redCards,
                conceded = conceded,
                playerTeam = playerTeam.transform(response?.playerTeam?.find { entity.playerTeamId == it.id }, response)
            )
        }
    }
}
