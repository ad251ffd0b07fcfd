package com.valvorix.bi.ui.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.dip

/**
 * For horizontal lists: space (pixels) goes between two items, and edgeSpace (dp) before the
 * first item and after the last one.
 */
class HorizontalItemDecoration(private val space: Int,
                               private val edgeSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val itemCount = parent.adapter?.itemCount ?: 0
        val edge = parent.context.dip(edgeSpace)

        outRect.left = if (position == 0) edge else space
        if (position == itemCount - 1) {
            outRect.right = edge
        }
    }
}
