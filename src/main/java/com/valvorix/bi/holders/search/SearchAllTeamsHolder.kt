/*
 * RecyclerView row showing a fixed see-all-teams label; a tap anywhere on the row calls the
 * callback passed in at construction.
 */
package com.valvorix.bi.holders.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

import kotlinx.android.extensions.LayoutContainer

class SearchAllTeamsHolder(
    override val containerView: View,
    private val seeAllTeamsClickListener: () -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    init {
        itemView.setOnClickListener {
            seeAllTeamsClickListener()
        }
        // The label is set once at creation, so reusing the holder needs no rebinding.
        itemView.findViewById<TextView>(R.id.txtSeeAll).text = itemView.context.getString(R.string.search_all_teams)
    }
}
