/*
 * DiffUtil callback that compares items by equals() alone. An item whose equality changes shows up
 * as a removal plus an insertion, never as an in-place change.
 */
package com.valvorix.bi.utils

import androidx.recyclerview.widget.DiffUtil

/**
 * The constructor takes the new list first and the old list second.
 */
class DiffCallback(private val newData: List<Any>, private val oldData: List<Any>) :
        DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldData[oldItemPosition] == newData[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldData[oldItemPosition] == newData[newItemPosition]
}
