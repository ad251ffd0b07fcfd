/*
 * Displays events typed "info" in item_event_info rows via InfoHolder. Unlike the foul, goal, shot
 * and substitution holders, this holder gets no team ids.
 */
package com.valvorix.bi.adapter.delegates.match.event

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.match.event.InfoHolder
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.utils.inflate

class InfoAdapterDelegate : AdapterDelegate<List<MatchEventModel>>() {
    /**
     * The match on the type field is exact and case-sensitive, so "Info" is not claimed.
     */
    override fun isForViewType(items: List<MatchEventModel>, position: Int): Boolean = items[position].type == "info"
    /**
     * Uses its own layout instead of the item_event layout that the team-based event rows share.
     */
    override fun onCreateViewHolder(parent: ViewGroup): InfoHolder = InfoHolder(parent.inflate(R.layout.item_event_info))
    override fun onBindViewHolder(items: List<MatchEventModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as InfoHolder).bind(items[position])
    }
}
