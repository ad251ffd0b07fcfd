/*
 * Header row of the bookmaker rating list, where only the see-all text reacts to taps and calls
 * the parameterless listener.
 */
package com.valvorix.bi.holders.bookmakers.rating

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class BookmakersRatingHeaderHolder(view: View, private val seeAllBookmakersListener: () -> Unit) : RecyclerView.ViewHolder(view) {
    init {
        itemView.findViewById<TextView>(R.id.txtSeeAll).setOnClickListener { seeAllBookmakersListener() }
    }
}
