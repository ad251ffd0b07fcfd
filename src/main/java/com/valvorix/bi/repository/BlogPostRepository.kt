/*
 * Declares the blog post operations: fetching a post, paged post lists, paged comments and posting
 * a comment.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.enums.PostListTypeEnum
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.model.blog.BlogContentModel
import com.valvorix.bi.type.CommentsOrder
import io.reactivex.Single
import kotlin.Pair

interface BlogPostRepository {
    /**
     * Returns the post's content blocks paired with a Boolean flag.
     */
    fun getPost(blogUrl: String): Single<Pair<List<BlogContentModel>, Boolean>>
    /**
     * Page info comes first in this Pair. The search is null and the type is ALL by default, so
     * getPostList(page) lists every post.
     */
    fun getPostList(
        page: Int,
        search: String? = null,
        postListType: String = PostListTypeEnum.ALL.toString()
    ): Single<Pair<PageInfoModel?, List<BlogPostModel>>>

    fun getComments(
            blogId: String,
            nextCursor: String,
            order: CommentsOrder
    ): Single<Pair<PageInfoModel?, List<BlogContentModel>>>

    fun postComment(blogId: String, userId: String, text: String, parentId: String?): Single<BlogContentModel>
}
