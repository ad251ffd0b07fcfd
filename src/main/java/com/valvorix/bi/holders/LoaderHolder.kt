/*
 * Holds a loading row whose indeterminate progress drawable is tinted once, at creation, with the
 * theme's colorPrimary using MULTIPLY blending.
 */
package com.valvorix.bi.holders

import android.graphics.PorterDuff
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.utils.getColorFromAttribute

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_loader.view.*

class LoaderHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    init {
        itemView.progress.indeterminateDrawable.setColorFilter(
            itemView.context.getColorFromAttribute(R.attr.colorPrimary),
            PorterDuff.Mode.MULTIPLY
        )
    }
}
