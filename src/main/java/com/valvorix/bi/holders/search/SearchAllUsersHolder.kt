/*
 * RecyclerView row showing a fixed see-all-users label; a tap anywhere on the row calls the
 * callback passed in at construction.
 */
package com.valvorix.bi.holders.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

import kotlinx.android.extensions.LayoutContainer

class SearchAllUsersHolder(
    override val containerView: View,
    private val seeAllUsersClickListener: () -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    init {
        itemView.setOnClickListener {
            seeAllUsersClickListener()
        }
        // The label is set once at creation, so reusing the holder needs no rebinding.
        itemView.findViewById<TextView>(R.id.txtSeeAll).text = itemView.context.getString(R.string.search_all_users)
    }
}
