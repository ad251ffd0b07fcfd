/*
 * Shows a goal row with the ball icon and scorer's name, adding a label only for "penalty" or
 * "owngoal"; other subtypes keep it hidden.
 */
package com.valvorix.bi.holders.match.event

import android.view.View

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchEventModel

class GoalHolder(view: View, homeTeamId: String, awayTeamId: String) : BaseEventHolder(view, homeTeamId, awayTeamId) {

    override fun bind(model: MatchEventModel) {
        super.bind(model)
        setImageEvent(R.drawable.ic_ball)
        setPlayerName(model.player?.fullName)
        when (model.subtype) {
            "penalty" -> setSubtype(itemView.resources.getString(R.string.event_subtype_penalty))
            "owngoal" -> setSubtype(itemView.resources.getString(R.string.event_subtype_autogoal))
        }
    }
}
