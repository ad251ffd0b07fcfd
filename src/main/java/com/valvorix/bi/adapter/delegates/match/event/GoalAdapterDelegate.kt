/*
 * Shows events typed "goal" as item_event rows through GoalHolder. Each holder gets the home and
 * away team ids given to this delegate.
 */
package com.valvorix.bi.adapter.delegates.match.event

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.match.event.GoalHolder
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.utils.inflate

class GoalAdapterDelegate(
        private val homeTeamId: String,
        private val awayTeamId: String
) : AdapterDelegate<List<MatchEventModel>>() {
    /**
     * The string match is exact, so any other spelling, such as "Goal", is left to other
     * delegates.
     */
    override fun isForViewType(items: List<MatchEventModel>, position: Int): Boolean = items[position].type == "goal"
    /**
     * Fouls, shots and substitutions use this same item_event layout. Only the holder class
     * differs.
     */
    override fun onCreateViewHolder(parent: ViewGroup): GoalHolder = GoalHolder(parent.inflate(R.layout.item_event), homeTeamId, awayTeamId)
    override fun onBindViewHolder(items: List<MatchEventModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as GoalHolder).bind(items[position])
    }
}
