/*
 * Holds a mixed list for a RecyclerView: comments, placeholder progress rows, at most one
 * sponsored ad and a trailing loader. Each row is drawn by the delegate that matches its type, and
 * the fallback delegate takes anything unmatched. Every mutator copies the current list first,
 * then changes items and flags, then hands the copy to dispatchUpdates, which diffs old against
 * new and emits fine-grained change events. The hasAd, isProgress and loader flags record which
 * special rows exist. showProgress, hideProgress and removeAllItems reset the ad and loader flags
 * so they stay in step with the cleared list.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.LoaderDelegate
import com.valvorix.bi.adapter.delegates.comments.CommentDelegate
import com.valvorix.bi.adapter.delegates.comments.ProgressCommentDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastNativeAdDelegate
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.adapter.item.ProgressCommentItem
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

class CommentsListAdapter(
    profileClickListener: (ProfileModel) -> Unit,
    complaintClickLister: (String, Int) -> Unit,
    replyClickListener: (CommentModel) -> Unit,
    openSponsorLinkListener: (AdsModel, String) -> Unit,
    private val utils: PreferenceUtils
) : ListDelegationAdapter<MutableList<Any>>() {

  companion object {
    /**
     * When the list has rows, the ad is inserted after the first one, so it becomes the second
     * row.
     */
    private const val AD_INDEX = 1
  }

  init {
    // The base adapter reads items, so the list must exist before any update or bind.
    items = mutableListOf()

    delegatesManager.addDelegate(CommentDelegate(profileClickListener, complaintClickLister, replyClickListener, true))
    delegatesManager.addDelegate(ProgressCommentDelegate())
    delegatesManager.addDelegate(ForecastNativeAdDelegate(openSponsorLinkListener))
    delegatesManager.addDelegate(LoaderDelegate())
    delegatesManager.setFallbackDelegate(FallbackDelegate())
  }

  private var hasAd: Boolean = false
  private var isProgress: Boolean = false
  private var loader: Boolean = false

  fun hasProgress(): Boolean = isProgress
  fun hasLoader(): Boolean = loader

  fun addLoader() {
    if (hasLoader()) return
    // The copy is needed because items is changed in place, and the diff needs the list as it was.
    val oldItems: MutableList<Any> = items.toMutableList()
    items.add(LoaderItem())
    loader = true
    dispatchUpdates(oldItems)
  }

  fun removeLoader() {
    if (!hasLoader()) return
    val oldItems: MutableList<Any> = items.toMutableList()
    loader = false
    // Relies on the loader being the last row, where addLoader appends it.
    items.removeAt(items.size - 1)
    dispatchUpdates(oldItems)
  }

  fun showProgress() {
    val oldItems: MutableList<Any> = items.toMutableList()
    items.clear()
    // isProgress stays true until hideProgress; removeAllItems leaves it unchanged.
    isProgress = true
    hasAd = false
    loader = false
    items.add(ProgressCommentItem())
    items.add(ProgressCommentItem())
    dispatchUpdates(oldItems)
  }

  fun hideProgress() {
    val oldItems: MutableList<Any> = items.toMutableList()
    isProgress = false
    hasAd = false
    loader = false
    items.clear()
    dispatchUpdates(oldItems)
  }

  fun removeAllItems() {
    val oldItems: MutableList<Any> = items.toMutableList()
    items.clear()
    hasAd = false
    loader = false
    dispatchUpdates(oldItems)
  }

  fun addData(data: List<CommentModel>) {
    val oldItems: MutableList<Any> = items.toMutableList()
    // Comments the user has already complained about are not shown
    items.addAll(data.filter { !utils.complainedComments.contains(it.id) })
    dispatchUpdates(oldItems)
  }

  fun addCommentToTop(model: CommentModel) {
    val oldItems: MutableList<Any> = items.toMutableList()
    // Inserting at 0 shifts every row down, so an ad already at index 1 moves to index 2.
    items.add(0, model)
    dispatchUpdates(oldItems)
  }

  fun addCommentToBottom(model: CommentModel) {
    val oldItems: MutableList<Any> = items.toMutableList()
    items.add(model)
    dispatchUpdates(oldItems)
  }

  fun removeItem(index: Int) {
    val oldItems: MutableList<Any> = items.toMutableList()
    items.removeAt(index)
    dispatchUpdates(oldItems)
  }

  fun addAdsModel(ad: AdsModel) {
    // The flag is set before insertion, so only one ad is added until a reset clears hasAd.
    if (hasAd) return else hasAd = true
    val oldItems: MutableList<Any> = items.toMutableList()
    items.add(getPositionForAd(), ad)
    dispatchUpdates(oldItems)
  }

  /**
   * With no rows the ad goes to 0; with five comments it goes to 1, just below the first comment.
   */
  private fun getPositionForAd(): Int = if (items.isEmpty()) 0 else AD_INDEX

  private fun dispatchUpdates(oldItems: MutableList<Any>) {
    // detectMoves is false, so a row that changed position is reported as a removal plus an
    // insertion.
    val diffResult = DiffUtil.calculateDiff(DiffCallback(items, oldItems), false)
    diffResult.dispatchUpdatesTo(this)
  }
}
