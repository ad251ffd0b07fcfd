/*
 * Picks out match events whose type equals "foul" and shows them in item_event rows through
 * FoulHolder. Each holder receives the home and away team ids fixed when this delegate was built.
 */
package com.valvorix.bi.adapter.delegates.match.event

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.match.event.FoulHolder
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.utils.inflate

class FoulAdapterDelegate(
        private val homeTeamId: String,
        private val awayTeamId: String
) : AdapterDelegate<List<MatchEventModel>>() {
    /**
     * The comparison is exact and case-sensitive, so an event typed "Foul" is not matched here and
     * falls to another delegate or to none.
     */
    override fun isForViewType(items: List<MatchEventModel>, position: Int): Boolean = items[position].type == "foul"
    override fun onCreateViewHolder(parent: ViewGroup): FoulHolder = FoulHolder(parent.inflate(R.layout.item_event), homeTeamId, awayTeamId)
    override fun onBindViewHolder(items: List<MatchEventModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as FoulHolder).bind(items[position])
    }
}
