/*
 * Shows a substitution row with the swap icon, the incoming player on the main line and the
 * outgoing one below.
 */
package com.valvorix.bi.holders.match.event

import android.view.View

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchEventModel

class SubstitutionHolder(view: View, homeTeamId: String, awayTeamId: String) : BaseEventHolder(view, homeTeamId, awayTeamId) {

    override fun bind(model: MatchEventModel) {
        super.bind(model)
        setImageEvent(R.drawable.ic_substitution)
        val playerOut = model.player?.fullName
        // An empty players list gives null.
        val playerIn = model.players.firstOrNull()?.fullName

        setPlayerAndSupportName(playerOut, playerIn)
    }
}
