/*
 * Open holder that hands its view and expandable callback to BaseStatisticHolder and adds a nested
 * RecyclerView.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback

open class StatisticHolder(view: View, callback: ExpandableCallback) :
    BaseStatisticHolder(view, callback) {
    val rvStatistic: RecyclerView = view.findViewById(R.id.rvStatistic)
}
