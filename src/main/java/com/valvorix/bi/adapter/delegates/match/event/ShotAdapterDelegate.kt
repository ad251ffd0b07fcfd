/*
 * Routes events whose type is exactly "shot" to ShotHolder rows inflated from item_event. The team
 * ids are fixed when the delegate is built.
 */
package com.valvorix.bi.adapter.delegates.match.event

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.match.event.ShotHolder
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.utils.inflate

class ShotAdapterDelegate(
        private val homeTeamId: String,
        private val awayTeamId: String
) : AdapterDelegate<List<MatchEventModel>>() {
    /**
     * Any other spelling returns false and leaves the event to other delegates.
     */
    override fun isForViewType(items: List<MatchEventModel>, position: Int): Boolean = items[position].type == "shot"
    override fun onCreateViewHolder(parent: ViewGroup): ShotHolder = ShotHolder(parent.inflate(R.layout.item_event), homeTeamId, awayTeamId)
    /**
     * Payloads are ignored, and each bind hands the whole event to the holder.
     */
    override fun onBindViewHolder(items: List<MatchEventModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ShotHolder).bind(items[position])
    }
}
