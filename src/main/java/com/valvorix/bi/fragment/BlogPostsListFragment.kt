/*
 * Shows a paged list of blog posts of one type in a swipe-to-refresh RecyclerView and opens a
 * tapped post with a shared-element transition on its thumbnail. The injected presenter loads
 * pages and reports back through onPostsList, onPostsListError, showProgress and hideProgress. The
 * swipe refresh stays disabled until a page arrives and is disabled again on error. A refresh
 * clears the scroll listener cache, the adapter and the presenter's end cursor before reloading,
 * so paging starts over.
 */
package com.valvorix.bi.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.adapter.BlogListAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.PostListTypeEnum
import com.valvorix.bi.holders.BlogHolder
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.presenter.PostsListPresenter
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.view.PostsListView
import kotlinx.android.synthetic.main.fragment_blog_post_list.*
import org.koin.android.ext.android.inject

class BlogPostsListFragment : BaseFragment(), PostsListView {

    /**
     * The fragment is passed to the injected presenter under the key "View", which lets the
     * presenter call the PostsListView methods below.
     */
    private val presenter: PostsListPresenter by inject {
        mapOf("View" to this)
    }

    private val adapter by lazy {
        BlogListAdapter(::openBlog, utils)
    }

    private val postListType by lazy {
        // Without arguments, for example when the fragment is not built through newInstance, the
        // type falls back to the string form of ALL.
        arguments?.getString("arg_posts_type") ?: PostListTypeEnum.ALL.toString()
    }

    private val postListAnalyticsType by lazy {
        // ALL is reported to analytics as "all"; any other type is reported as its raw string.
        if (postListType == PostListTypeEnum.ALL.toString()) "all" else postListType
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is switched off until onPostsList delivers the first page.
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        val manager = LinearLayoutManager(context)
        val scrollListener = object : EndlessRecyclerViewListenerImpl(manager) {
            override fun onLoadMore() {
                // No further page is requested while the full-list progress is showing.
                if (!adapter.hasProgress()) presenter.getPostsList(postListType)
            }
        }
        llRefresh.setColorSchemeColors(llRefresh.context.getColorFromAttribute(R.attr.colorActive))
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()
                // All three resets run before the reload; if the end cursor were kept, the new
                // request would not start from the first page.
                scrollListener.clearCache()
                adapter.removeAllItems()
                presenter.clearEndCursor()
                presenter.getPostsList(postListType)
            }
        })
        with(rvData) {
            layoutManager = manager
            adapter = this@BlogPostsListFragment.adapter
            addOnScrollListener(scrollListener)
            addItemDecoration(DividerItemDecoration(4))
        }

        // The first page is requested once the view is ready; later pages come from the scroll
        // listener.
        presenter.getPostsList(postListType)

    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onDestroy() {
        // The presenter is disposed before the fragment finishes its own teardown.
        presenter.dispose()
        super.onDestroy()
    }

    fun openBlog(model: BlogPostModel, holder: BlogHolder) {
        // When no device id is available, an empty string is sent in its place.
        presenter.sendBlogIdToRecommender(utils.deviceId ?: "", UtilsFunctions.createRecommenderBody(model.id))
        val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
            activity,
            holder.itemView.findViewById<ImageView>(R.id.ivThumbnail),
            holder.itemView.findViewById<ImageView>(R.id.ivThumbnail).transitionName
        ).toBundle()
        // The thumbnail's transition name goes along with the model so the opened activity can
        // match the shared element.
        val it = Intent(context, BlogPostActivity::class.java)
            .putExtra("arg_blog_model", model)
            .putExtra("arg_transition_name", holder.itemView.findViewById<ImageView>(R.id.ivThumbnail).transitionName)
        startActivity(it, optionsCompat)
    }

    override fun onPostsList(list: List<BlogPostModel>) {
        ltStatus.hideConnectionError()
        llRefresh.isEnabled = true
        llRefresh.isRefreshing = false
        adapter.addData(list)
    }

    override fun onPostsListError() {
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        // With no items shown, a FULL error replaces the list. Otherwise a PART error keeps the
        // loaded items visible. Both retry buttons log a refresh event and reload the same type.
        if (adapter.itemCount == 0) ltStatus.showConnectionError(ConnectionError.FULL, View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
            ltStatus.hideConnectionError()
            presenter.getPostsList(postListType)
        })
        else ltStatus.showConnectionError(ConnectionError.PART, View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
            presenter.getPostsList(postListType)
            ltStatus.hideConnectionError()
        })
    }

    override fun showProgress() {
        // An empty list gets the full progress. A non-empty list gets a footer loader, but only
        // when no swipe refresh is running, since the refresh spinner is already visible.
        if (adapter.itemCount < 1) adapter.showProgress()
        else if (!llRefresh.isRefreshing) adapter.addLoader()
    }

    override fun hideProgress() {
        // Each indicator is removed only if it is present, so this is harmless when neither is
        // showing.
        if (adapter.hasLoader()) adapter.removeLoader()
        if (adapter.hasProgress()) adapter.hideProgress()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }


    override fun getScreenAnalytics() = Screen.POSTS_LIST.applyWithParam(postListAnalyticsType)

    override fun getLayoutResource(): Int = R.layout.fragment_blog_post_list

    companion object{
        /**
         * The type is stored under the same key that postListType reads.
         */
        fun newInstance(type: String): BlogPostsListFragment {
            val fragment = BlogPostsListFragment()
            val arg = Bundle()
            arg.putString("arg_posts_type", type)
            fragment.arguments = arg
            return fragment
        }
    }
}
