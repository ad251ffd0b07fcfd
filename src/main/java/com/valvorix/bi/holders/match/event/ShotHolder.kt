/*
 * Shows a shot row with only the player's name; no icon or subtype is set here.
 */
package com.valvorix.bi.holders.match.event

import android.view.View

import com.valvorix.bi.model.MatchEventModel

class ShotHolder(view: View, homeTeamId: String, awayTeamId: String) : BaseEventHolder(view, homeTeamId, awayTeamId) {

    override fun bind(model: MatchEventModel) {
        super.bind(model)
        setPlayerName(model.player?.fullName)
    }
}
