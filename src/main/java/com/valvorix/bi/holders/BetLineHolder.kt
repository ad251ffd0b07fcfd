/*
 * Expandable statistic card that holds a nested RecyclerView of bet lines.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback

class BetLineHolder(view: View, callback: ExpandableCallback) : BaseStatisticHolder(view, callback) {

    /**
     * Looks up the same view as the inherited txtName.
     */
    val txtInfo: TextView = view.findViewById(R.id.txtName)
    val rvBetLine: RecyclerView = view.findViewById(R.id.rvBetLine)
}
