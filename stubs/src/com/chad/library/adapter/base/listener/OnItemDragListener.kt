// Stand-in for BaseRecyclerViewAdapterHelper 2.9's OnItemDragListener: the start, moves and end of a drag, in data positions.
package com.chad.library.adapter.base.listener

import androidx.recyclerview.widget.RecyclerView

interface OnItemDragListener {
    fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int)
    fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int)
    fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int)
}
