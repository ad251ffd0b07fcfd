/*
 * Gson parses a statistics JSON into MatchStatisticEntity, and MatchStatisticModelDataMapper turns
 * it into a model whose home and away sides carry the snake_case fields as camelCase properties. A
 * null entity maps to null.
 */
package com.valvorix.bi.mapper

import com.google.gson.Gson
import com.valvorix.bi.data.entity.MatchStatisticEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MatchStatisticModelDataMapperTest {

    @Test
    fun mapsEachSideOfTheStatisticResponse() {
        // away_team has only goals, so its other fields are left unset by Gson.
        val entity = Gson().fromJson(
            """{"home_team": {"goals": 2, "corners": 7, "dangerous_attacks": 40}, "away_team": {"goals": 1}}""",
            MatchStatisticEntity::class.java)

        val model = MatchStatisticModelDataMapper().transform(entity)!!

        assertEquals(2, model.homeTeam!!.goals)
        assertEquals(7, model.homeTeam!!.corners)
        assertEquals(40, model.homeTeam!!.dangerousAttacks)
        assertEquals(1, model.awayTeam!!.goals)
        // A null entity gives a null model instead of throwing.
        assertNull(MatchStatisticModelDataMapper().transform(null))
    }
}
