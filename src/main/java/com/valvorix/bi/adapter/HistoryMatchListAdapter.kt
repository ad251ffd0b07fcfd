/*
 * Shows a paged list of matches with an optional trailing loader row, each drawn by its delegate.
 * Paging is driven by binding. When the row three places before the end is bound, the last item's
 * time, if that item is a MatchModel, is passed as a string to nextListener. setData replaces
 * every row, addData appends, and addLoader and removeLoader keep the hasLoader flag current.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.LoaderDelegate
import com.valvorix.bi.adapter.delegates.history.HistoryMatchDelegate
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.model.MatchModel

class HistoryMatchListAdapter(
    matchListener: (String) -> Unit,
    private val nextListener: (String) -> Unit
) : ListDelegationAdapter<MutableList<Any>>() {

  private var hasLoader: Boolean = false

  init {
    items = mutableListOf()
    delegatesManager.addDelegate(HistoryMatchDelegate(matchListener))
    delegatesManager.addDelegate(LoaderDelegate())
  }

  // Next page is requested when the item three positions before the end is bound
  private fun getPreLoadPosition(): Int = items.size - 3

  fun getHasLoader(): Boolean = hasLoader

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    // With 20 items the request fires when position 17 is bound; if the last item is the loader
    // nothing is requested, and with fewer than three items the target is negative and never
    // matches.
    if (position == getPreLoadPosition()) onLoadListener(items.last(), nextListener)
  }

  fun setData(newData: List<MatchModel>) {
    // Rows are removed from the end, so each notified index is still the row's current position.
    for (i in items.size - 1 downTo 0){
      items.removeAt(i)
      notifyItemRemoved(i)
    }
    items.addAll(newData)
    // The list is empty at this point, so the new rows start at position 0.
    notifyItemRangeInserted(0, newData.size)
  }

  fun addData(newData: MutableList<MatchModel>) {
    val s = items.size
    items.addAll(newData)
    notifyItemRangeInserted(s, newData.size)
  }

  fun addLoader() {
    items.add(LoaderItem())
    notifyItemInserted(items.size - 1)
    hasLoader = true
  }

  fun removeLoader() {
    items.removeAt(items.size - 1)
    // After removal items.size equals the loader's old position.
    notifyItemRemoved(items.size)
    hasLoader = false
  }

  private fun onLoadListener(item: Any, loadFunction: (String) -> Unit) {
    // Only match rows carry a time to use for the next request.
    if (item is MatchModel) loadFunction(item.time.toString())
  }
}
