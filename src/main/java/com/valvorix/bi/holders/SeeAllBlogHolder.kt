/*
 * See-all row whose whole item view calls the listener when tapped.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class SeeAllBlogHolder(
    override val containerView: View,
    seeAllBlogsClickListener: (String) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Wiring once at construction suffices because the argument is always "posts".
     */
    init {
        itemView.setOnClickListener {
            seeAllBlogsClickListener("posts")
        }
    }
}
