package com.valvorix.bi.ui.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of dividerHeight pixels between consecutive items; the last item gets none.
 */
class DividerItemDecoration(private val dividerHeight: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0

        if (position != RecyclerView.NO_POSITION && position < itemCount - 1) {
            outRect.bottom = dividerHeight
        }
    }
}
