/*
 * Applies the same paged loading to a list scrolled upward (dy < 0), such as a reversed chat, and
 * reports scroll direction through EndlessChatRecyclerViewListener callbacks. Each upward scroll
 * calls onHideMenu and may call onLoadMore, and any other scroll calls onOpenMenu. downDirection
 * makes onScrollDown fire once per switch to upward scrolling, and onScrollUp fire once when the
 * list is back at position 0.
 */
package com.valvorix.bi.listeners.impl

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.listeners.EndlessChatRecyclerViewListener

abstract class EndlessReversedRecyclerViewListenerImpl(
    private val layoutManager: LinearLayoutManager
) :
    RecyclerView.OnScrollListener(), EndlessChatRecyclerViewListener {

    private var loadBorderSize: Int = 0
    private var previousTotalCount = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var isLoading = false
    private var firstVisibleItem = 0
    /**
     * Starts true, so the first upward scroll calls onScrollDown.
     */
    private var downDirection = true

    fun setLoadBorderSize(loadBorderSize: Int) {
        this.loadBorderSize = loadBorderSize
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy < 0) {
            if (downDirection) {
                onScrollDown()
                downDirection = false
            }
            onHideMenu()
            visibleItemCount = layoutManager.childCount
            totalItemCount = layoutManager.itemCount
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            if (isLoading) {
                // Another load needs more than one new item; a request made at 30 items clears at
                // 32 or more.
                if (totalItemCount > previousTotalCount + 1) {
                    isLoading = false
                }
            }

            if (!isLoading && totalItemCount - visibleItemCount <= firstVisibleItem + loadBorderSize) {
                previousTotalCount = totalItemCount
                onLoadMore()
                isLoading = true
            }
        } else {
            // A dy of zero also lands in this branch.
            if (!downDirection && layoutManager.findFirstVisibleItemPosition() == 0) {
                onScrollUp()
                downDirection = true
            }
            onOpenMenu()
        }
    }

    fun clearCache() {
        previousTotalCount = 0
    }
}
