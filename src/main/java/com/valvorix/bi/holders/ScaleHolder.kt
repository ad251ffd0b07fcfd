/*
 * Holds one comparison row: home and away value texts, a description and a SeekBar that the init
 * block turns into a read-only indicator.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class ScaleHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtHomeValue: TextView = view.findViewById(R.id.txtHomeValue)
    val txtAwayValue: TextView = view.findViewById(R.id.txtAwayValue)
    val txtDescription: TextView = view.findViewById(R.id.txtDescription)
    val sbPercent: SeekBar = view.findViewById(R.id.sbPercent)

    init {
        // Consume all touches so the bar is display-only
        sbPercent.setOnTouchListener { _, _ ->
            true
        }
    }
}
