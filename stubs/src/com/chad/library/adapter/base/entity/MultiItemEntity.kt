// Stand-in for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity: an item that names its view type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    fun getItemType(): Int
}
