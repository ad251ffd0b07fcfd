/*
 * Blog posts list result or error, with progress hooks from ProgressView.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.BlogPostModel

interface PostsListView : ProgressView {

    fun onPostsList(postList: List<BlogPostModel>)

    fun onPostsListError()

}
