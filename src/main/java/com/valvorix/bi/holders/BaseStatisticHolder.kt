/*
 * Extends the expandable widget holder with a divider that is shown when the layout starts
 * expanded and hidden when it starts collapsed.
 */
package com.valvorix.bi.holders

import android.view.View

import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback

open class BaseStatisticHolder(
    view: View,
    callback: ExpandableCallback
) : BaseWidgetHolder(view, callback) {

    private val vDivider: View = view.findViewById(R.id.vDivider)

    /**
     * Runs after the base init; the divider is set only once, when the holder is built.
     */
    init {
        if (ltExpandable.isExpanded) {
            vDivider.visibility = View.VISIBLE
            imgArrow.rotation = 0f
        } else {
            vDivider.visibility = View.GONE
            imgArrow.rotation = 180f
        }
    }
}
