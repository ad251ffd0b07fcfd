/*
 * Reserves room under each item in getItemOffsets and paints the divider into that room in onDraw.
 * Both skip the last adapter position and views with no adapter position, so the reserved gaps and
 * the drawn lines match.
 */
package com.valvorix.bi.ui.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable below every item but the last, inset by leftInset and rightInset
 * pixels from the list's edges.
 */
class LinearDividerItemDecoration(private val divider: Drawable,
                                  private val leftInset: Int,
                                  private val rightInset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0

        if (position != RecyclerView.NO_POSITION && position < itemCount - 1) {
            // Reserving exactly the drawable's height makes the line drawn in onDraw fill the gap
            // without overlapping the next item.
            outRect.bottom = divider.intrinsicHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val start = parent.paddingLeft + leftInset
        // Example: a 1080 px list with 16 px right padding and a 72 px rightInset ends the line at
        // 992.
        val end = parent.width - parent.paddingRight - rightInset
        val itemCount = parent.adapter?.itemCount ?: 0

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            // Views that are no longer bound to an adapter position, such as items being removed,
            // get no line.
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) continue

            val params = view.layoutParams as RecyclerView.LayoutParams
            // Adding translationY keeps the line attached to an item while it is animated.
            val top = view.bottom + params.bottomMargin + view.translationY.toInt()
            divider.setBounds(start, top, end, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
