/*
 * Shows one team's standings row: the name, place and match counts as text, with a background
 * chosen by place and by whether the team is in a given id list.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.TableTeamModel

class TableTeamStatsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every text field and the background are overwritten on each call, so a recycled view keeps
     * nothing from an earlier row.
     */
    fun bind(model: TableTeamModel, teamIds: ArrayList<String>) {
        itemView.let {
            it.findViewById<TextView>(R.id.txtTeamName).text = model.teamName
            it.findViewById<TextView>(R.id.txtPlace).text = model.place.toString()
            it.findViewById<TextView>(R.id.txtPlayed).text = model.played.toString()
            it.findViewById<TextView>(R.id.txtWin).text = model.wins.toString()
            it.findViewById<TextView>(R.id.txtDraw).text = model.draws.toString()
            it.findViewById<TextView>(R.id.txtLoose).text = model.defeats.toString()
            it.findViewById<TextView>(R.id.txtPoints).text = model.points.toString()
            // An id in teamIds wins over place; otherwise odd places use circle_background and
            // even places use colorAccent, so place 3 not in teamIds gets circle_background.
            if (teamIds.contains(model.teamId)) {
                it.background = ContextCompat.getDrawable(it.context,R.color.colorTableTeam)
            } else if (model.place % 2 != 0){
                it.background = ContextCompat.getDrawable(it.context,R.color.circle_background)
            } else {
                it.background = ContextCompat.getDrawable(it.context,R.color.colorAccent)
            }

        }
    }
}
