/*
 * Makes a linear snap helper line a settled item up with the list's start or end edge rather than
 * its centre. findSnapView picks the item to settle on and calculateDistanceToFinalSnap tells
 * RecyclerView how far to scroll to bring its edge to the padded edge. Both read the two gravity
 * flags fixed at construction, and both hand over to LinearSnapHelper's centre snapping when
 * neither flag is set.
 */
package com.valvorix.bi.ui.calendar.horizontal

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A [LinearSnapHelper] that snaps an item to the list's start (Gravity.START, LEFT, TOP) or end
 * (Gravity.END, RIGHT, BOTTOM) edge instead of its centre. Any other gravity snaps to the centre.
 */
class GravitySnapHelper(gravity: Int) : LinearSnapHelper() {

    /**
     * At most one of the two flags can be true; a centre gravity such as Gravity.CENTER leaves
     * both false.
     */
    private val snapToStart = gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP
    private val snapToEnd = gravity == Gravity.END || gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        if (!snapToStart && !snapToEnd) return super.calculateDistanceToFinalSnap(layoutManager, targetView)

        // Index 0 is the horizontal distance and index 1 the vertical one; an axis the layout
        // cannot scroll keeps 0.
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, OrientationHelper.createHorizontalHelper(layoutManager))
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, OrientationHelper.createVerticalHelper(layoutManager))
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Edge snapping needs LinearLayoutManager's visible-position queries, so any other layout
        // manager gets centre snapping.
        if (layoutManager !is LinearLayoutManager || (!snapToStart && !snapToEnd)) {
            return super.findSnapView(layoutManager)
        }
        val helper = if (layoutManager.canScrollHorizontally()) {
            OrientationHelper.createHorizontalHelper(layoutManager)
        } else {
            OrientationHelper.createVerticalHelper(layoutManager)
        }
        return if (snapToStart) findStartView(layoutManager, helper) else findEndView(layoutManager, helper)
    }

    /**
     * Positive means scroll forward: with snapToStart, an item whose decorated start is at 30 in a
     * list with 16 px start padding gives 14.
     */
    private fun distance(targetView: View, helper: OrientationHelper): Int =
            if (snapToStart) {
                helper.getDecoratedStart(targetView) - helper.startAfterPadding
            } else {
                helper.getDecoratedEnd(targetView) - helper.endAfterPadding
            }

    /**
     * The first visible item, or the one after it when less than half of it shows. At the end of
     * the list nothing snaps, so the last items stay reachable.
     */
    private fun findStartView(layoutManager: LinearLayoutManager, helper: OrientationHelper): View? {
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        // This returns when the last item is fully visible.
        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) return null

        val child = layoutManager.findViewByPosition(first) ?: return null
        // Example: a 100 px item whose end is 40 px past the padded start shows 40 < 50, so the
        // next item is chosen; if that item is not laid out, nothing snaps.
        val visible = helper.getDecoratedEnd(child) - helper.startAfterPadding
        return if (visible >= helper.getDecoratedMeasurement(child) / 2) {
            child
        } else {
            layoutManager.findViewByPosition(first + 1)
        }
    }

    /**
     * Mirror of findStartView for the end edge.
     */
    private fun findEndView(layoutManager: LinearLayoutManager, helper: OrientationHelper): View? {
        val last = layoutManager.findLastVisibleItemPosition()
        if (last == RecyclerView.NO_POSITION) return null
        // This returns when the first item is fully visible, so the first items stay reachable.
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) return null

        val child = layoutManager.findViewByPosition(last) ?: return null
        // The part of the last item left of the padded end edge, compared against half its size as
        // above.
        val visible = helper.endAfterPadding - helper.getDecoratedStart(child)
        return if (visible >= helper.getDecoratedMeasurement(child) / 2) {
            child
        } else {
            layoutManager.findViewByPosition(last - 1)
        }
    }
}
