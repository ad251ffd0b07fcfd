/*
 * Holds the title text view of a header row in the best players list.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class BestPlayersHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.txtTitle)
}
