// Stand-in for BaseRecyclerViewAdapterHelper 2.9's ItemDragAndSwipeCallback: the ItemTouchHelper callback that drags a BaseItemDraggableAdapter's rows.
package com.chad.library.adapter.base.callback

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class ItemDragAndSwipeCallback(private val adapter: BaseItemDraggableAdapter<*, *>) : ItemTouchHelper.Callback() {

    private var dragged: RecyclerView.ViewHolder? = null

    override fun isLongPressDragEnabled(): Boolean = adapter.itemDragEnabled

    /**
     * Fixed false in this stub; the library asks the adapter whether swiping is enabled.
     */
    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Only up and down here; the library's default drag flags also include left and right.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if (viewHolder.itemViewType == BaseQuickAdapter.HEADER_VIEW) 0
            else makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (source.itemViewType != target.itemViewType) return false
        adapter.onItemDragMoving(source, target)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            dragged = viewHolder
            adapter.onItemDragStart(viewHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (dragged === viewHolder) {
            dragged = null
            adapter.onItemDragEnd(viewHolder)
        }
    }
}
