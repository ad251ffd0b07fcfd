/*
 * Shows one past match in a row: date and status, both teams' names, scores and circular logos.
 * bind stores the model, so the single click listener set in init reads whichever item the row
 * holds now. A click sends the match id to matchListener and does nothing when the id is null.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.loadCircleLogo

class HistoryMatchHolder(
    itemView: View,
    private val matchListener: (matchId: String) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set only in bind, so bind must run before any click; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: MatchModel

    init {
        with(itemView) {
            setOnClickListener {
                model.id?.let {
                    matchListener(it)
                }
            }
        }
    }

    fun bind(model: MatchModel) {
        this.model = model
        with(itemView) {
            // The formatted date and the status name are joined by two spaces, a bar and two
            // spaces.
            findViewById<TextView>(R.id.txtTime).text = "${TimeUtils.showDate(model.time)}  |  ${model.status?.name}"
            findViewById<TextView>(R.id.txtTeamHome).text = model.homeTeam?.team?.name
            findViewById<TextView>(R.id.txtTeamAway).text = model.awayTeam?.team?.name
            findViewById<TextView>(R.id.txtScoreTeamHome).text = "${model.homeTeam?.score}"
            findViewById<TextView>(R.id.txtScoreTeamAway).text = "${model.awayTeam?.score}"

            // The team placeholder drawable is passed for loadCircleLogo to use with the logo,
            // which may be null.
            findViewById<ImageView>(R.id.imgTeamHome).loadCircleLogo(model.homeTeam?.team?.logo, R.drawable.ic_placeholder_team)
            findViewById<ImageView>(R.id.imgTeamAway).loadCircleLogo(model.awayTeam?.team?.logo, R.drawable.ic_placeholder_team)
        }
    }
}
