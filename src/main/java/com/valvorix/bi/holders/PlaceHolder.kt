/*
 * Holds a row's title plus home and away team texts, all looked up once at construction, so the
 * layout must contain each id.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class PlaceHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ltContainer: LinearLayout = view.findViewById(R.id.ltContainer)
    val txtTitle: TextView = view.findViewById(R.id.txtTitle)
    val txtHomeTeam: TextView = view.findViewById(R.id.txtHomeTeam)
    val txtAwayTeam: TextView = view.findViewById(R.id.txtAwayTeam)

}
