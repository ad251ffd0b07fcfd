package com.valvorix.bi.ui.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.dip

/**
 * Values are dp: every item gets topSpace above it, and the last item also gets bottomSpace below.
 */
class TopItemDecoration(private val topSpace: Int,
                        private val bottomSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        outRect.top = parent.context.dip(topSpace)
        if (position == (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = parent.context.dip(bottomSpace)
        }
    }
}
