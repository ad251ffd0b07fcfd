/*
 * The header row of the blog list, whose "see all" label opens the full list.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class BlogsListHeaderHolder(view: View,
                            private val seeAllBlogsListener: (String) -> Unit)
    : RecyclerView.ViewHolder(view) {

    init {
        // It always passes the fixed key "all", whatever the row shows.
        itemView.findViewById<TextView>(R.id.txtSeeAll).setOnClickListener { seeAllBlogsListener("all") }
    }
}
