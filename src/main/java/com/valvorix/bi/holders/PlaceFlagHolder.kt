/*
 * Holds the home and away image views of one row, each found once when the holder is built.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class PlaceFlagHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imgHomeTeam: ImageView = view.findViewById(R.id.imgHomeTeam)
    val imgAwayTeam: ImageView = view.findViewById(R.id.imgAwayTeam)
}
