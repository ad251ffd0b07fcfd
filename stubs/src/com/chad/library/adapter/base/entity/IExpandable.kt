// Stand-in for BaseRecyclerViewAdapterHelper 2.9's IExpandable: an item whose sub items show below it when expanded.
package com.chad.library.adapter.base.entity

interface IExpandable<T> {
    var isExpanded: Boolean
    val subItems: List<T>
}
