/*
 * Same as the titled place holder minus the title: only the home and away team texts are exposed.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class PlaceNameHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ltContainer: LinearLayout = view.findViewById(R.id.ltContainer)
    val txtHomeTeam: TextView = view.findViewById(R.id.txtHomeTeam)
    val txtAwayTeam: TextView = view.findViewById(R.id.txtAwayTeam)

}
