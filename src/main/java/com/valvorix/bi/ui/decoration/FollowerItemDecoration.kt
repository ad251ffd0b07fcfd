/*
 * Draws a divider drawable below each visible child of a RecyclerView except the last. Each
 * divider runs from a computed start to the list's full width. The start follows the x position of
 * the first descendant with the given id, so the dividers line up with that view.
 */
package com.valvorix.bi.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class FollowerItemDecoration(context: Context, private val idView: Int) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = ContextCompat.getDrawable(context, R.drawable.divider)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val view = parent.findViewById<View>(idView)
        // For example, a matching view at x = 48 with a start padding of 16 gives a start of 64;
        // if no view matches, the start is the padding alone.
        val start = view?.x?.plus(parent.paddingStart)?.toInt() ?: parent.paddingStart

        val end = parent.width
        val lastIndex = parent.childCount - 1

        // No divider is drawn below the last child.
        for (i in 0 until lastIndex) {
            val view = parent.getChildAt(i)
            val params = view.layoutParams as RecyclerView.LayoutParams
            // Position the divider just below this child.
            val top = view.bottom + params.bottomMargin
            // Without a drawable, the height is zero and nothing is drawn.
            val bottom = divider?.let {
                top + it.intrinsicHeight
            } ?: top

            divider?.setBounds(start, top, end, bottom)

            divider?.draw(c)
        }
    }
}
