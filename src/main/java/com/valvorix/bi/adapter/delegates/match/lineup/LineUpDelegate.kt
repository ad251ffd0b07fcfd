/*
 * Supplies line-up rows to a delegating RecyclerView adapter. The adapter asks isForViewType which
 * delegate owns a position, calls onCreateViewHolder to inflate item_lineup into a LineUpHolder,
 * and then calls onBindViewHolder to fill that holder with the model at the position.
 */
package com.valvorix.bi.adapter.delegates.match.lineup

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.LineUpHolder
import com.valvorix.bi.model.LineUpWidgetModel
import com.valvorix.bi.utils.inflate

class LineUpDelegate : AdapterDelegate<List<LineUpWidgetModel>>() {

    /**
     * The list is typed to LineUpWidgetModel, so this check holds for every position.
     */
    override fun isForViewType(items: List<LineUpWidgetModel>, position: Int) =
        items[position] is LineUpWidgetModel

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        LineUpHolder(parent.inflate(R.layout.item_lineup))

    override fun onBindViewHolder(items: List<LineUpWidgetModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as LineUpHolder).bind(items[position])
    }
}
