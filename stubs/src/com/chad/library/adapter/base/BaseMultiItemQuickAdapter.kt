// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseMultiItemQuickAdapter: a layout per item type, and expand/collapse of IExpandable items.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: MutableList<T>?) :
        BaseQuickAdapter<T, K>(0, data) {

    private val layouts = SparseIntArray()

    protected val MultiItemEntity.itemType: Int get() = getItemType()

    protected fun addItemType(type: Int, layoutResId: Int) = layouts.put(type, layoutResId)

    override fun getDefItemViewType(position: Int): Int = mData[position].getItemType()

    /**
     * A type never passed to addItemType gives 0 in this stub, where the library returns its own
     * not-found id.
     */
    override fun getLayoutId(viewType: Int): Int = layouts.get(viewType)

    final override fun bindItem(holder: K, item: T) = convert(holder, item)

    protected abstract fun convert(helper: K?, item: T?)

    fun isExpandable(item: T?): Boolean = item is IExpandable<*>

    protected open fun hasSubItems(item: IExpandable<*>): Boolean = item.subItems.isNotEmpty()

    /** Shows the sub items of the item at [position] below it; returns how many rows were added. */
    open fun expand(position: Int, animate: Boolean = true, shouldNotify: Boolean = true): Int {
        // In expand and collapse, position indexes mData directly in this stub, while the library
        // takes an adapter position and subtracts headerLayoutCount itself.
        val expandable = getExpandableItem(position) ?: return 0
        if (!hasSubItems(expandable)) {
            // The library marks an item with no sub items as expanded and refreshes its row; this
            // stub marks it collapsed and notifies nothing.
            expandable.isExpanded = false
            return 0
        }
        var count = 0
        if (!expandable.isExpanded) {
            @Suppress("UNCHECKED_CAST")
            val subItems = expandable.subItems as List<T>
            mData.addAll(position + 1, subItems)
            count += recursiveExpand(position + 1, subItems) + subItems.size
            expandable.isExpanded = true
        }
        if (shouldNotify) {
            if (animate) notifyItemRangeInserted(position + headerLayoutCount + 1, count) else notifyDataSetChanged()
        }
        return count
    }

    /** Removes the rows below the item at [position] that its expansion added; returns how many. */
    open fun collapse(position: Int, animate: Boolean = true, notify: Boolean = true): Int {
        val expandable = getExpandableItem(position) ?: return 0
        val count = recursiveCollapse(position)
        expandable.isExpanded = false
        if (notify) {
            if (animate) notifyItemRangeRemoved(position + headerLayoutCount + 1, count) else notifyDataSetChanged()
        }
        return count
    }

    private fun getExpandableItem(position: Int): IExpandable<*>? = getItem(position) as? IExpandable<*>

    private fun recursiveExpand(position: Int, list: List<T>): Int {
        var count = 0
        var pos = position + list.size - 1
        for (i in list.indices.reversed()) {
            val item = list[i] as? IExpandable<*>
            if (item != null && item.isExpanded && hasSubItems(item)) {
                @Suppress("UNCHECKED_CAST")
                val subList = item.subItems as List<T>
                mData.addAll(pos + 1, subList)
                count += recursiveExpand(pos + 1, subList) + subList.size
            }
            pos--
        }
        return count
    }

    private fun recursiveCollapse(position: Int): Int {
        val expandable = getExpandableItem(position)
        if (expandable == null || !expandable.isExpanded) return 0
        var count = 0
        for (i in expandable.subItems.indices.reversed()) {
            val pos = position + 1 + i
            if (pos >= mData.size) continue
            if (mData[pos] is IExpandable<*>) count += recursiveCollapse(pos)
            mData.removeAt(pos)
            count++
        }
        return count
    }
}
