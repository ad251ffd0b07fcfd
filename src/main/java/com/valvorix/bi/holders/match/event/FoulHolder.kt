/*
 * Shows a card foul row whose icon is picked from the subtype text, then writes the player's name
 * on the side the base bind chose.
 */
package com.valvorix.bi.holders.match.event

import android.view.View

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchEventModel

class FoulHolder(view: View, homeTeamId: String, awayTeamId: String) : BaseEventHolder(view, homeTeamId, awayTeamId) {

    override fun bind(model: MatchEventModel) {
        super.bind(model)
        when(model.subtype){
            "second yellow card" -> setImageEvent(R.drawable.ic_red_yellow_card)
            "yellow card" -> setImageEvent(R.drawable.ic_yellow_card)
            "red card" -> setImageEvent(R.drawable.ic_red_card)
        }
        setPlayerName(model.player?.fullName)
    }
}
