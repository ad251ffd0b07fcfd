/*
 * Lists followers in a RecyclerView using two lists: data, which is shown, and backUpData, every
 * real model added so far, which is the source for name filtering. Rows with a null id are loading
 * placeholders. addLoader appends two empty models, getItemViewType maps them to the progress
 * layout, and onBindViewHolder skips binding them. filterData rebuilds data from backUpData and
 * drops the loader, while clear empties both lists.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.holders.FollowerHolder
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.utils.PreferenceUtils

class FollowersListAdapter(
    private val utils: PreferenceUtils,
    private val openProfileListener: (FavoritesModel) -> Unit,
    private val followListener: (String, Boolean) -> Unit
)
  : RecyclerView.Adapter<FollowerHolder>() {

  companion object {
    const val USER = 1
    const val LOADER = 2
  }

  private val data: MutableList<FavoritesModel> = mutableListOf()
  private var hasLoader = false
  /**
   * Only models passed to addData enter this list, so loader placeholders never come back through
   * filtering.
   */
  private val backUpData = arrayListOf<FavoritesModel>()

  fun getHasLoader(): Boolean = hasLoader

  override fun onBindViewHolder(holder: FollowerHolder, position: Int) {
    // Placeholder rows use the progress layout and have nothing to bind.
    if (data[position].id != null)
      holder.bind(data[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowerHolder =
      when (viewType) {
        USER -> FollowerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_follower, parent, false),
            utils,
            openProfileListener,
            followListener
        )
        LOADER -> FollowerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_follower_progress, parent,
                false),
            utils,
            openProfileListener,
            followListener
        )
        else -> FollowerHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_follower, parent, false),
            utils,
            openProfileListener,
            followListener
        )
      }


  override fun getItemCount(): Int = data.size

  fun addData(newData: MutableList<FavoritesModel>) {
    // With rows already present, only the appended range is announced: for 10 rows plus 5 new
    // ones, the call is notifyItemRangeInserted(10, 5).
    if (data.isNotEmpty()){
      val s = data.size
      data.addAll(newData)
      backUpData.addAll(newData)
      notifyItemRangeInserted(s, newData.size)
    }else{
      data.addAll(newData)
      backUpData.addAll(newData)
      notifyDataSetChanged()
    }
  }

  fun filterData(query: String) {
    data.clear()
    hasLoader = false
    // An empty or whitespace-only query restores every backed-up model.
    if (query.trim().isEmpty()) {
      data.addAll(backUpData)
    } else {
      val loweredQuery = query.toString().toLowerCase()
      val size = backUpData.size
      for (i in 0 until size) {
        // Case-insensitive substring match on the user name; a model with a null user or name
        // never matches.
        if (backUpData[i].user?.name?.toLowerCase()?.contains(loweredQuery) == true) {
          data.add(backUpData[i])
        }
      }
    }
    notifyDataSetChanged()
  }

  fun updateFollowState(id: String) {
    val size = data.size
    for (i in 0 until size) {
      // Every row whose user id matches is rebound, not just the first match.
      if (data[i].user?.id != id) continue
      notifyItemChanged(i)
    }
  }

  fun addLoader() {
    if (!hasLoader) {
      val s = data.size
      // Placeholder items without an id are shown as loading rows
      data.add(FavoritesModel())
      data.add(FavoritesModel())
      // The hasLoader guard keeps a second pair of placeholders from being added.
      notifyItemRangeInserted(s, 2)
      hasLoader = true
    }
  }

  fun removeLoader() {
    if (hasLoader) {
      data.removeAt(data.size - 1)
      data.removeAt(data.size - 1)
      // After both removals data.size equals the first placeholder's old index: for 12 rows the
      // size drops to 10, and positions 10 and 11 are announced as removed.
      notifyItemRangeRemoved(data.size, 2)
      hasLoader = false
    }
  }

  override fun getItemViewType(position: Int): Int {
    return if (data[position].id != null)
      USER
    else LOADER
  }

  fun clear() {
    data.clear()
    hasLoader = false
    backUpData.clear()
    notifyDataSetChanged()
  }
}
