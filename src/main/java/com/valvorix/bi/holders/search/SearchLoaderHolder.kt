/*
 * Spinner row that tints its indeterminate drawable once, at creation, with the theme's
 * colorPrimary, and has no bind step.
 */
package com.valvorix.bi.holders.search

import android.graphics.PorterDuff
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.utils.getColorFromAttribute

import kotlinx.android.extensions.LayoutContainer

class SearchLoaderHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    init {
        // MULTIPLY multiplies the drawable's pixels by the color, so the spinner's own alpha and
        // shading survive instead of becoming a solid fill.
        itemView.findViewById<ProgressBar>(R.id.progress).indeterminateDrawable.setColorFilter(
            itemView.context.getColorFromAttribute(R.attr.colorPrimary),
            PorterDuff.Mode.MULTIPLY
        )
    }
}
