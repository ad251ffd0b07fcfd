/*
 * Adds horizontal offsets to RecyclerView items, converting both constructor values from dp with
 * dip. The first item gets the parent margin on its left, the last item gets it on its right, and
 * other items get the inner padding on their left.
 */
package com.valvorix.bi.ui.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.dip

class HorizontalSpaceItemDecoration(private val horizontalParentMargin: Int,
                                    private val horizontalInnerPadding: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter

        if (adapter != null) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = parent.context.dip(horizontalParentMargin)
            }

            if (parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
                outRect.right = parent.context.dip(horizontalParentMargin)
            }

            // This runs after the first check, so a one-item list gets the parent margin on both
            // sides.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = parent.context.dip(horizontalInnerPadding)
            }
        }
    }
}
