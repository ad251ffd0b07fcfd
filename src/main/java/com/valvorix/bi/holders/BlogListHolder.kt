/*
 * Hosts a horizontal, start-snapping list of blog posts inside an outer RecyclerView row. The
 * scroll listener records which post is snapped when scrolling stops, and bind restores that
 * position after feeding new data to the inner adapter. The position lives in the holder, not the
 * model, so it carries across rebinds until a model asks for a refresh.
 */
package com.valvorix.bi.holders

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.BlogPostAdapter
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.ui.calendar.horizontal.GravitySnapHelper
import com.valvorix.bi.ui.decoration.HorizontalItemDecoration
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.superDuperFlyScrollToPosition

class BlogListHolder(view: View,
                     utils: PreferenceUtils,
                     openBlogListener: (BlogPostModel, Int, BlogItemHolder) -> Unit,
                     seeAllBlogsListener: (String) -> Unit)
    : RecyclerView.ViewHolder(view) {

    /**
     * This is the index to restore on the next bind, updated only when the inner list goes idle.
     */
    private var scrolledBlogPosition = 0

    /**
     * It is built lazily from the constructor parameters, so it is created when init first assigns
     * it to the inner RecyclerView.
     */
    private val adapter by lazy {
        BlogPostAdapter(openBlogListener,
                seeAllBlogsListener,
                utils)
    }

    init {

        // The same helper instance is later asked for the snapped view, so it must be the one
        // attached here.
        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(itemView.findViewById<RecyclerView>(R.id.rvBlogPost))
        val horizontalLayoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

        itemView.findViewById<RecyclerView>(R.id.rvBlogPost).adapter = adapter

        itemView.findViewById<RecyclerView>(R.id.rvBlogPost).layoutManager = horizontalLayoutManager

        itemView.findViewById<RecyclerView>(R.id.rvBlogPost).addItemDecoration(HorizontalItemDecoration(0, 3))

        itemView.findViewById<RecyclerView>(R.id.rvBlogPost).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findSnapView can return null, e.g. at the far end where no view can snap to
                    // start. In that case the last item index is stored instead.
                    val centerView = snapHelper.findSnapView(horizontalLayoutManager)
                    if (centerView != null) {
                        scrolledBlogPosition = (horizontalLayoutManager.getPosition(centerView))
                    } else {
                        scrolledBlogPosition = adapter.itemCount - 1
                    }
                }
            }
        })
    }

    /**
     * A model flagged needToRefresh resets the position to 0 and clears the flag. Later binds of
     * the same model then keep the user's scroll position.
     */
    fun bind(model: BlogPostGroupModel) {
        // The data goes in before scrolling, so the restored index refers to the new item list.
        adapter.addData(model)
        if (model.needToRefresh) {
            model.needToRefresh = false
            scrolledBlogPosition = 0
        }
        itemView.findViewById<RecyclerView>(R.id.rvBlogPost).superDuperFlyScrollToPosition(scrolledBlogPosition)
    }
}
