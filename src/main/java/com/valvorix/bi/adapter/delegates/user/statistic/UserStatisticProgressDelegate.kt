/*
 * Supplies the progress row for a delegating RecyclerView list: any position holding a
 * UserStatisticProgressItem gets a holder inflated from item_user_statistic_progress.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.UserStatisticProgressItem
import com.valvorix.bi.holders.user.statistic.UserStatisticProgressHolder
import com.valvorix.bi.utils.inflate

class UserStatisticProgressDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return UserStatisticProgressHolder(parent.inflate(R.layout.item_user_statistic_progress))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is UserStatisticProgressItem
    }

    /**
     * Nothing from the item reaches the holder here, so the row shows only what it has from being
     * inflated when the holder was created.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
