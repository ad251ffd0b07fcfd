// Stand-in for BaseRecyclerViewAdapterHelper 2.9's listener.OnItemChildClickListener: a touch listener reporting taps on the children a holder registered with addOnClickListener.
package com.chad.library.adapter.base.listener

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * This stub reports only single taps on registered children through its own detector, where the
 * library's version builds on its SimpleClickListener.
 */
abstract class OnItemChildClickListener : RecyclerView.OnItemTouchListener {

    private var detector: GestureDetector? = null

    abstract fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val detector = detector ?: GestureDetector(rv.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                val item = rv.findChildViewUnder(event.x, event.y) ?: return false
                val holder = rv.getChildViewHolder(item) as? BaseViewHolder ?: return false
                val adapter = rv.adapter as? BaseQuickAdapter<*, *>
                for (id in holder.childClickViewIds) {
                    val child = item.findViewById<View>(id) ?: continue
                    if (child.isShown && contains(rv, child, event)) {
                        onSimpleItemChildClick(adapter, child, holder.adapterPosition - (adapter?.headerLayoutCount ?: 0))
                        return true
                    }
                }
                return false
            }
        }).also { detector = it }
        detector.onTouchEvent(e)
        return false
    }

    /** Whether the touch falls on [child], whose bounds are taken relative to [rv]. */
    private fun contains(rv: RecyclerView, child: View, event: MotionEvent): Boolean {
        var left = 0f
        var top = 0f
        var view: View = child
        while (view !== rv) {
            left += view.left + view.translationX - (view.parent as View).scrollX
            top += view.top + view.translationY - (view.parent as View).scrollY
            view = view.parent as? View ?: return false
        }
        return event.x >= left && event.x < left + child.width && event.y >= top && event.y < top + child.height
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
