/*
 * Handles events whose type equals "substitution" by inflating item_event and building a
 * SubstitutionHolder. The holder gets the home and away team ids passed to this delegate.
 */
package com.valvorix.bi.adapter.delegates.match.event

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.match.event.SubstitutionHolder
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.utils.inflate

class SubstitutionAdapterDelegate(
        private val homeTeamId: String,
        private val awayTeamId: String
) : AdapterDelegate<List<MatchEventModel>>() {
    /**
     * Among the event delegates here, only this one matches "substitution", and the match is
     * case-sensitive.
     */
    override fun isForViewType(items: List<MatchEventModel>, position: Int): Boolean = items[position].type == "substitution"
    override fun onCreateViewHolder(parent: ViewGroup): SubstitutionHolder = SubstitutionHolder(parent.inflate(R.layout.item_event), homeTeamId, awayTeamId)
    /**
     * The cast relies on the adapter calling this only for positions this delegate claimed.
     * Payloads are not used.
     */
    override fun onBindViewHolder(items: List<MatchEventModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as SubstitutionHolder).bind(items[position])
    }
}
