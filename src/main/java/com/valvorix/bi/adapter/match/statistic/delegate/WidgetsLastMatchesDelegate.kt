/*
 * Adapter delegate for rows holding a LastMatchesItem: it creates LastMatchesStatisticHolder views
 * from item_last_match and, on each bind, forwards the item together with the child
 * FragmentManager and MatchModel fixed at construction. Every row bound by one delegate instance
 * therefore gets the same manager and match.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.LastMatchesStatisticHolder
import com.valvorix.bi.adapter.match.statistic.item.LastMatchesItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

/**
 * match may be null and is passed to the holder unchanged on every bind.
 */
class WidgetsLastMatchesDelegate(private val callback: ExpandableCallback,
                                 private val childFragmentManager: FragmentManager,
                                 private val match: MatchModel?
) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            LastMatchesStatisticHolder(parent.inflate(R.layout.item_last_match), callback)

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        // The delegate is selected purely by runtime type, and the unchecked casts in
        // onBindViewHolder depend on this check having matched.
        return items[position] is LastMatchesItem
    }

    /**
     * Payloads are not used, so any change notification redraws the row through a full bind.
     */
    override fun onBindViewHolder(items: List<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: MutableList<Any>) {
        (holder as LastMatchesStatisticHolder).bind(items[position] as LastMatchesItem, childFragmentManager, match)
    }
}
