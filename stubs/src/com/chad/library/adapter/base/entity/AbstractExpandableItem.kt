// Stand-in for BaseRecyclerViewAdapterHelper 2.9's AbstractExpandableItem: the expanded flag and the sub items.
package com.chad.library.adapter.base.entity

abstract class AbstractExpandableItem<T> : IExpandable<T> {

    override var isExpanded = false

    override var subItems: List<T> = ArrayList()

    fun hasSubItem(): Boolean = subItems.isNotEmpty()

    fun addSubItem(subItem: T) {
        val list = subItems as? ArrayList<T> ?: ArrayList(subItems).also { subItems = it }
        list.add(subItem)
    }
}
