/*
 * Shows blog post lists in a pager, with a categorised tab layout only when the app language is
 * "ru". In that case six BlogPostsListFragment pages are built, one per list type from
 * getPostListType, and each tab gets a custom icon-and-title view from createTab. A page-change
 * listener keeps currentTabPosition in step with the pager, handing AnimationUtils the old and new
 * index on every switch. The ARG_CURRENT_TAB intent extra can open a given category first. For any
 * other language the tabs are hidden and a single all-posts page is shown.
 */
package com.valvorix.bi.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.enums.PostListTypeEnum
import com.valvorix.bi.fragment.BlogPostsListFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.animation.AnimationUtils
import com.valvorix.bi.utils.visible

import kotlinx.android.synthetic.main.activity_blog_categories.*

import org.jetbrains.anko.startActivity

class BlogCategoriesActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key; its value is read as a PostListTypeEnum to choose the starting page.
         */
        const val ARG_CURRENT_TAB = "arg_current_tab"
    }

    override val layoutResource = R.layout.activity_blog_categories

    private lateinit var adapter: ViewPagerAdapter

    /**
     * Index of the tab last marked active; the page listener reads it as the old index before
     * overwriting it.
     */
    private var currentTabPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.title = getString(R.string.posts)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        adapter = ViewPagerAdapter(supportFragmentManager)

        // Only "ru" gets the six category tabs; every other language falls through to the
        // single-page branch.
        if (LocaleUtils.getLanguage() == "ru") {

            // All six fragments are added with the same all-posts title, so the visible tab labels
            // come only from the custom views set below.
            tabs.visible(true)
            (0..5).forEach { index ->
                adapter.addFragment(fragment = BlogPostsListFragment.newInstance(getPostListType(index).toString()), title = getString(R.string.tab_posts_all))
            }
            pager.adapter = adapter
            // setupWithViewPager creates one tab per adapter page, so the custom views for
            // positions 0..5 can only be attached after this call.
            tabs.setupWithViewPager(pager)
            // Read before any intent-driven selection, so the initial active tab is whatever the
            // tab layout selected at setup.
            currentTabPosition = tabs.selectedTabPosition
            (0..5).forEach { position ->
                tabs.getTabAt(position)?.customView = createTab(position)
                // Passes true only for the tab equal to currentTabPosition, so exactly that one
                // starts in the active state.
                AnimationUtils.activateTab(tabs, position, position == currentTabPosition)
            }
            val pageChangeListener = CustomOnPageChangeListener()
            pageChangeListener.onPageSelected {
                // The old index must be passed before currentTabPosition is updated; swapping
                // these two lines would hand the same index twice.
                AnimationUtils.setTabActive(tabs, currentTabPosition, newIndex = it)
                currentTabPosition = it
            }
            // The listener is registered before the preselection below, so setting currentItem
            // (for example TENNIS moves to 3) can reach it and move the active tab.
            pager.addOnPageChangeListener(pageChangeListener)

            // Mirrors getPostListType; a missing extra or an unmatched value leaves the pager on
            // page 0.
            when (intent?.getSerializableExtra(ARG_CURRENT_TAB) as? PostListTypeEnum) {
                PostListTypeEnum.ALL -> pager.currentItem = 0
                PostListTypeEnum.WIKI -> pager.currentItem = 1
                PostListTypeEnum.HOCKEY -> pager.currentItem = 2
                PostListTypeEnum.TENNIS -> pager.currentItem = 3
                PostListTypeEnum.BASKETBALL -> pager.currentItem = 4
                PostListTypeEnum.MMA -> pager.currentItem = 5
                else -> {}
            }
        } else {
            tabs.visible(false)
            // A single ALL page with no page listener, since the tabs are hidden.
            adapter.addFragment(fragment = BlogPostsListFragment.newInstance(PostListTypeEnum.ALL.toString()), title = getString(R.string.tab_posts_all))
            pager.adapter = adapter
        }
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onBackPressed() {
        // When this is the only activity in its task, back opens MainActivity and closes this one
        // instead of ending the task.
        if (isTaskRoot) {
            startActivity<MainActivity>()
            finish()
        } else super.onBackPressed()
    }

    /**
     * Builds one tab view; a position outside 0..5 leaves both text and icon null, giving an empty
     * tab.
     */
    private fun createTab(position: Int): View {
        val tvTabTitle: TextView
        var tvTabTitleText: String? = null
        var tvTabIcon: Drawable? = null
        when (position) {
            0 -> {
                tvTabTitleText = getString(R.string.tab_posts_all)
                tvTabIcon = ContextCompat.getDrawable(this, R.drawable.ic_tab_all_posts)
            }
            1 -> {
                tvTabTitleText = getString(R.string.tab_posts_wiki)
                tvTabIcon = ContextCompat.getDrawable(this, R.drawable.ic_tab_wiki_posts)
            }
            2 -> {
                tvTabTitleText = getString(R.string.tab_posts_hockey)
                tvTabIcon = ContextCompat.getDrawable(this, R.drawable.ic_tab_hockey_posts)
            }
            3 -> {
                tvTabTitleText = getString(R.string.tab_posts_tennis)
                tvTabIcon = ContextCompat.getDrawable(this, R.drawable.ic_tab_tennis_posts)
            }
            4 -> {
                tvTabTitleText = getString(R.string.tab_posts_basketball)
                tvTabIcon = ContextCompat.getDrawable(this, R.drawable.ic_tab_basketball_posts)
            }
            5 -> {
                tvTabTitleText = getString(R.string.tab_ufc_mma_box)
                tvTabIcon = ContextCompat.getDrawable(this, R.drawable.ic_tab_mma_posts)
            }
        }

        val view = layoutInflater.inflate(R.layout.tab_posts_type, null)
        tvTabTitle = view.findViewById(R.id.tvTabTitle)
        tvTabTitle.text = tvTabTitleText
        // The icon goes in the top slot, above the title text.
        tvTabTitle.setCompoundDrawablesWithIntrinsicBounds(null, tvTabIcon, null, null)
        return view
    }

    /**
     * Maps a pager index to a list type; any index outside 0..5 falls back to ALL.
     */
    private fun getPostListType(position: Int) = when (position) {
        0 -> PostListTypeEnum.ALL
        1 -> PostListTypeEnum.WIKI
        2 -> PostListTypeEnum.HOCKEY
        3 -> PostListTypeEnum.TENNIS
        4 -> PostListTypeEnum.BASKETBALL
        5 -> PostListTypeEnum.MMA
        else -> PostListTypeEnum.ALL
    }
}
