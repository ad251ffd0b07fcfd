/*
 * Triggers paged loading as a LinearLayoutManager list scrolls down: each downward scroll compares
 * the unseen trailing items with loadBorderSize and calls onLoadMore, while isLoading blocks
 * repeat calls until the item count grows; clearCache forgets the count recorded at the last
 * request.
 */
package com.valvorix.bi.listeners.impl

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerViewListenerImpl(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    private var loadBorderSize: Int = 0
    private var previousTotalCount = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var isLoading = false
    private var firstVisibleItem = 0

    fun setLoadBorderSize(loadBorderSize: Int) {
        this.loadBorderSize = loadBorderSize
    }

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy > 0) {
            visibleItemCount = layoutManager.childCount
            totalItemCount = layoutManager.itemCount
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            if (isLoading) {
                // Loading ends only after more than one new item arrives; a request made at 50
                // items clears at 52 or more.
                if (totalItemCount > previousTotalCount + 1) {
                    isLoading = false
                }
            }

            // For example, with 50 items, 10 shown, the first visible at 38 and a border of 2, 40
            // <= 40, so more items are requested.
            if (!isLoading && totalItemCount - visibleItemCount <= firstVisibleItem + loadBorderSize) {
                previousTotalCount = totalItemCount
                onLoadMore()
                isLoading = true
            }
        }
    }

    fun clearCache() {
        previousTotalCount = 0
    }
}
