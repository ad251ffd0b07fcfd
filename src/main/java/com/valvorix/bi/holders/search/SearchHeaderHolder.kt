/*
 * Header row whose title comes from the string resource id carried by the bound SearchHeaderItem.
 */
package com.valvorix.bi.holders.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.search.SearchHeaderItem

import kotlinx.android.extensions.LayoutContainer

class SearchHeaderHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    fun bind(model: SearchHeaderItem) {
        // The title is resolved on every bind because a recycled holder may be given a different
        // header item.
        itemView.findViewById<TextView>(R.id.txtTitle).text = itemView.context.getString(model.titleRes)
    }
}
