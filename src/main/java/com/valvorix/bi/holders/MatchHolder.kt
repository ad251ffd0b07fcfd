/*
 * Caches the views of one match row: both team logos and names, each side's score, a time text and
 * a container layout. Every lookup runs once, at construction, so the inflated layout must contain
 * all eight ids or the constructor fails.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class MatchHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imgTeamHome: ImageView = view.findViewById(R.id.imgTeamHome)
    val imgTeamAway: ImageView = view.findViewById(R.id.imgTeamAway)
    val txtTeamHome: TextView = view.findViewById(R.id.txtTeamHome)
    val txtTeamAway: TextView = view.findViewById(R.id.txtTeamAway)
    val txtScoreTeamHome: TextView = view.findViewById(R.id.txtScoreTeamHome)
    val txtScoreTeamAway: TextView = view.findViewById(R.id.txtScoreTeamAway)
    val txtTime: TextView = view.findViewById(R.id.txtTime)
    val llContainer: LinearLayout = view.findViewById(R.id.llContainer)
}
