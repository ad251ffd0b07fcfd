/*
 * Binds a lineup card by putting the item's title in the inherited header and showing its lineup
 * through a new LineUpAdapter in a vertical rvStatistic list.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.adapter.LineUpAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.MatchLineUpWidgetItem
import com.valvorix.bi.holders.StatisticHolder
import com.valvorix.bi.ui.decoration.TopItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce

class MatchLineUpWidgetsHolder(itemView: View, callback: ExpandableCallback) : StatisticHolder(itemView, callback) {

    fun bind(model: MatchLineUpWidgetItem) {
        val lineup = model.lineup
        val title = model.title

        val adapter = LineUpAdapter()

        txtName.text = title

        // The decoration is passed as a lambda, not an instance, so addItemDecorationOnce decides
        // whether to build one. This matters because a recycled holder is bound again and again.
        rvStatistic.addItemDecorationOnce { TopItemDecoration(5, 20) }
        rvStatistic.adapter = adapter
        rvStatistic.layoutManager = LinearLayoutManager(itemView.context)
        rvStatistic.isNestedScrollingEnabled = false

        adapter.setData(lineup)

    }
}
