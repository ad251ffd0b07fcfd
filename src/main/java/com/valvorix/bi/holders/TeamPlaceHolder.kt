/*
 * Looks up the container and the home and away team text views once, when the holder is created,
 * so callers set text on them directly.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class TeamPlaceHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ltContainer: LinearLayout = view.findViewById(R.id.ltContainer)
    val txtHomeTeam: TextView = view.findViewById(R.id.txtHomeTeam)
    val txtAwayTeam: TextView = view.findViewById(R.id.txtAwayTeam)

}
