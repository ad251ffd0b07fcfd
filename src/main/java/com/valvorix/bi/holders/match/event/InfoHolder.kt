/*
 * Fills a plain text row with the event's description; it has no sides and does not extend
 * BaseEventHolder.
 */
package com.valvorix.bi.holders.match.event

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchEventModel

class InfoHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(matchEventModel: MatchEventModel){
        itemView.findViewById<TextView>(R.id.txtInfo).text = matchEventModel.description
    }
}
