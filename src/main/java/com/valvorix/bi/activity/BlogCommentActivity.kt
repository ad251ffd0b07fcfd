/*
 * Shows the comments of one blog in two tabs, each a BlogCommentsFragment for the same blog id
 * taken from ARG_BLOG_ID. The first tab asks for order "NEW" and also receives the parent comment
 * passed in the intent, if any; the second asks for "OLD" without it. Tab titles come from the
 * adapter through setupWithViewPager.
 */
package com.valvorix.bi.activity

import android.os.Bundle

import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.fragment.BlogCommentsFragment
import com.valvorix.bi.model.CommentModel

import kotlinx.android.synthetic.main.activity_blog_comments.*

class BlogCommentActivity : BaseActivity() {

    companion object {
        const val ARG_BLOG_ID = "id"
    }

    override val layoutResource = R.layout.activity_blog_comments

    // Created on first use, which is in onCreate after super.onCreate.
    val adapter by lazy { ViewPagerAdapter(supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.title = getString(R.string.blog_title_comments)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Null when the intent carries no parent comment; only the "NEW" tab receives it.
        val parentComment = intent.getParcelableExtra<CommentModel>(BlogCommentsFragment.ARG_PARENT_COMMENT)

        adapter.addFragment(
            fragment = BlogCommentsFragment.newInstance(blogId = intent.getStringExtra(ARG_BLOG_ID), orderType = "NEW", model = parentComment),
            title = getString(R.string.blog_comments_new)
        )

        adapter.addFragment(
            fragment = BlogCommentsFragment.newInstance(blogId = intent.getStringExtra(ARG_BLOG_ID), orderType = "OLD"),
            title = getString(R.string.blog_comments_old)
        )

        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
    }
}
