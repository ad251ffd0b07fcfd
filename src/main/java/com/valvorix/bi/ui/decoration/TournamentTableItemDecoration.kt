/*
 * Reserves a gap of lineHeight pixels under each row in getItemOffsets and paints the divider
 * drawable into that gap in onDraw. Both skip the last row and views with no adapter position, so
 * every gap gets exactly one line.
 */
package com.valvorix.bi.ui.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

/**
 * Separates the rows of a tournament table with a line of lineHeight pixels drawn with the divider
 * drawable; the last row gets no line.
 */
class TournamentTableItemDecoration(private val lineHeight: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0

        if (position != RecyclerView.NO_POSITION && position < itemCount - 1) {
            // The gap's height matches the height the line is drawn with in onDraw.
            outRect.bottom = lineHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The drawable is looked up on each draw pass; without it, the rows keep their gaps but no
        // lines are drawn.
        val divider = ContextCompat.getDrawable(parent.context, R.drawable.divider) ?: return
        val itemCount = parent.adapter?.itemCount ?: 0

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) continue

            val params = view.layoutParams as RecyclerView.LayoutParams
            val top = view.bottom + params.bottomMargin
            // The line spans the list's width inside its horizontal padding and is lineHeight
            // tall, whatever the drawable's own size.
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + lineHeight)
            divider.draw(c)
        }
    }
}
