/*
 * Calls the abstract onScroll with the scroll deltas when a NestedScrollView moves downward to or
 * past the bottom of its last child. Nothing is called when the view has no child.
 */
package com.valvorix.bi.custom

import android.view.View
import androidx.core.widget.NestedScrollView

abstract class NestedScrollViewEndlessScrollListener : NestedScrollView.OnScrollChangeListener {

    abstract fun onScroll(dx: Int, dy: Int)

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val view: View? = getLastNestedScrollViewChild(v)

        if (view != null && hasScrolledToTheEnd(view, v, scrollY, oldScrollY)) {
            onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
        }
    }

    private fun getLastNestedScrollViewChild(view: NestedScrollView): View? {
        val childCount = view.childCount
        return view.getChildAt(childCount - 1)
    }

    private fun hasScrolledToTheEnd(nestedScrollViewChild: View, nestedScrollView: NestedScrollView, scrollY: Int, oldScrollY: Int): Boolean {
        // Gives the largest reachable scroll offset. For example, a 3000 px child in a 1000 px
        // view gives a diff of 2000.
        val diff = nestedScrollViewChild.measuredHeight - nestedScrollView.measuredHeight

        // Because scrollY must exceed oldScrollY, scrolling back up while still at the bottom does
        // not fire onScroll.
        return scrollY >= diff && scrollY > oldScrollY
    }
}
