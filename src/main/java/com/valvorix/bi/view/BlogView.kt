/*
 * Blog feed callbacks: a content list with an isLoadMore flag, internet and inner errors, and a
 * progress toggle.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.blog.BlogContentModel

interface BlogView {

    fun onBlog(blog: List<BlogContentModel>, isLoadMore: Boolean)

    fun onInternetError()

    fun onInnerError()

    fun showProgress(visible: Boolean)

}
