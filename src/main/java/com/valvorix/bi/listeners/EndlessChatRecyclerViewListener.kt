/*
 * Callbacks for menu visibility, loading more items and scroll direction.
 */
package com.valvorix.bi.listeners

interface EndlessChatRecyclerViewListener {
    fun onHideMenu()
    fun onOpenMenu()
    fun onLoadMore()
    fun onScrollUp()
    fun onScrollDown()
}
