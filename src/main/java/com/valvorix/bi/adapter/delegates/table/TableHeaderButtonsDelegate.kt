/*
 * Shows the TableButtonItem row by inflating item_header_buttons into a TableHeaderButtonsHolder.
 * The four click callbacks are handed over once, when the holder is created, rather than on each
 * bind.
 */
package com.valvorix.bi.adapter.delegates.table

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.tournamentTable.TableButtonItem
import com.valvorix.bi.holders.TableHeaderButtonsHolder
import com.valvorix.bi.utils.inflate

/**
 * The callbacks are kept for the life of this delegate, and every holder it creates shares the
 * same four lambdas.
 */
class TableHeaderButtonsDelegate(private val commonListener: () -> Unit,
								 private val homeListener: () -> Unit,
								 private val awayListener: () -> Unit,
								 private val lastMatchesListener: () -> Unit) : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TableHeaderButtonsHolder(parent.inflate(R.layout.item_header_buttons), commonListener, homeListener, awayListener, lastMatchesListener)
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is TableButtonItem
	}

	/**
	 * Nothing is rebound, so the callbacks set at creation stay attached through recycling.
	 */
	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		//do nothing
	}
}
