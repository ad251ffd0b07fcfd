/*
 * Shows popular odds rows in a delegate-driven match statistics list. The expandable callback, the
 * all-odds button listener, the possibly null match and the PreferenceUtils instance are captured
 * at construction. Each holder receives them when it is inflated from top_odds_widget, so binding
 * only has to pass the PopularOddsItem.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.PopularOddsStatisticsHolder
import com.valvorix.bi.adapter.match.statistic.item.PopularOddsItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.inflate

import kotlin.Unit

/**
 * The callback is the first parameter here, unlike the delegates whose callback comes after the
 * match or listener, so positional calls must follow this order.
 */
class PopularOddsDelegate(private val callback: ExpandableCallback,
                          private val btnAllOddsListener: () -> Unit,
                          private val match: MatchModel?, private val utils: PreferenceUtils) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PopularOddsStatisticsHolder(parent.inflate(R.layout.top_odds_widget), callback,
                btnAllOddsListener, match, utils)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is PopularOddsItem

    override fun onBindViewHolder(items: List<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: MutableList<Any>) {
        (holder as PopularOddsStatisticsHolder).bind(items[position] as PopularOddsItem)
    }
}
