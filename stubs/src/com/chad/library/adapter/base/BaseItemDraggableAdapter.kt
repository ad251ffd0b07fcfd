// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseItemDraggableAdapter: rows reordered by dragging them.
package com.chad.library.adapter.base

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import java.util.Collections

abstract class BaseItemDraggableAdapter<T, K : BaseViewHolder>(layoutResId: Int, data: MutableList<T>?) :
        BaseQuickAdapter<T, K>(layoutResId, data) {

    internal var itemDragEnabled = false
    private var onItemDragListener: OnItemDragListener? = null

    final override fun bindItem(holder: K, item: T) = convert(holder, item)

    protected abstract fun convert(helper: K, item: T)

    /** Rows start a drag on a long press; [itemTouchHelper] is the one attached with an ItemDragAndSwipeCallback on this adapter. */
    @Suppress("UNUSED_PARAMETER")
    fun enableDragItem(itemTouchHelper: ItemTouchHelper) {
        itemDragEnabled = true
    }

    fun setOnItemDragListener(listener: OnItemDragListener?) {
        onItemDragListener = listener
    }

    private fun dataPosition(holder: RecyclerView.ViewHolder) = holder.adapterPosition - headerLayoutCount

    internal fun onItemDragStart(holder: RecyclerView.ViewHolder) =
            onItemDragListener?.onItemDragStart(holder, dataPosition(holder))

    /** Moves the dragged item in mData one step at a time to the target's place. */
    internal fun onItemDragMoving(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val from = dataPosition(source)
        val to = dataPosition(target)
        if (from < to) {
            for (i in from until to) Collections.swap(mData, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(mData, i, i - 1)
        }
        notifyItemMoved(source.adapterPosition, target.adapterPosition)
        onItemDragListener?.onItemDragMoving(source, from, target, to)
    }

    internal fun onItemDragEnd(holder: RecyclerView.ViewHolder) =
            onItemDragListener?.onItemDragEnd(holder, dataPosition(holder))
}
