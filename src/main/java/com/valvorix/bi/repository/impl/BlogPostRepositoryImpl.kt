/*
 * Loads blog posts and their comments, and adds new comments, through the Apollo GraphQL client.
 * Each call is wrapped as an RxJava Single by Rx2ApolloExtension, subscribed on the io scheduler
 * and delivered on the Android main thread. Generated response data is mapped into app models by
 * two mappers that every method shares. The list methods pair their results with a PageInfoModel
 * and take an `after` cursor, so the next page is requested with a cursor taken from an earlier
 * result.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.valvorix.bi.AddCommentQueryMutation
import com.valvorix.bi.GetCommentsQuery
import com.valvorix.bi.PostQuery
import com.valvorix.bi.PostsListQuery
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.BlogPostModelDataMapper
import com.valvorix.bi.mapper.PageInfoModelDataMapper
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.model.blog.BlogContentModel
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.type.CommentInput
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.ObjectClass
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BlogPostRepositoryImpl(private val service: ApolloClient) : BlogPostRepository {
    private val mapper: BlogPostModelDataMapper = BlogPostModelDataMapper()
    private val pageInfoMapper: PageInfoModelDataMapper = PageInfoModelDataMapper()

    /**
     * Asks for the newest ITEMS_PER_PAGE comments of one post and pairs the mapped content with
     * the post's disableComments flag, which becomes false when the post or its fragment is
     * missing from the response.
     */
    override fun getPost(id: String): Single<Pair<List<BlogContentModel>, Boolean>> =
        Rx2ApolloExtension
            .from(service
                .query(PostQuery(id, CommentsOrder.NEW, ITEMS_PER_PAGE))
                .watcher())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                (it.data() as PostQuery.Data?)?.post?.fragments?.postCommentsInfo.let { commentsInfo ->
                    Pair(mapper.transform(commentsInfo),
                        commentsInfo?.disableComments ?: false)
                }
            }

    /**
     * `after` is the paging cursor from an earlier PageInfoModel, and `type` is wrapped so that a
     * null value is treated as no filter value.
     */
    override fun getPostList(page: Int, after: String?, type: String): Single<Pair<PageInfoModel?, List<BlogPostModel>>> =
        Rx2ApolloExtension
            .from(service
                .query(PostsListQuery(
                    page,
                    Input.optional(after),
                    Input.fromNullable(type)))
                .watcher())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // `let` is called without a safe call, so the block runs even when postsList is
                // null, and the null values are passed on to both mappers.
                it.data()?.postsList.let { postsList ->
                    val pageInfo = pageInfoMapper.transform(postsList?.pageInfo?.fragments?.pageInfoFragment)
                    val list = mapper.transformList(postsList?.list)
                    Pair(pageInfo, list)
                }
            }

    override fun getComments(after: String, blogId: String, commentsOrder: CommentsOrder):
            Single<Pair<PageInfoModel?, List<BlogContentModel>>> =
        Rx2ApolloExtension
            .from(service
                .query(GetCommentsQuery(blogId, commentsOrder, ITEMS_PER_PAGE, ObjectClass.POST, Input.fromNullable(after)))
                .watcher())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // The comment list sits inside the commentsList fragment, so both page info and
                // items are reached through that nested path.
                it.data()?.commentsList.let { postsList ->
                    val pageInfo = pageInfoMapper.transform(postsList?.fragments?.commentsList?.pageInfo?.fragments?.pageInfoFragment)
                    // Null entries are dropped before mapping, so the mapper only sees present
                    // comment fragments.
                    val list = mapper.transformComments(postsList?.fragments?.commentsList?.list?.filterNotNull())
                    Pair(pageInfo, list)
                }
            }

    /**
     * Sends a single mutation rather than a watcher and attaches the comment to the POST object
     * class, with parentId passed as an optional input.
     */
    override fun postComment(blogId: String, userId: String, text: String, parentId: String?): Single<BlogContentModel> =
        Rx2ApolloExtension
            .from(service
                .mutate(AddCommentQueryMutation(CommentInput(ObjectClass.POST, blogId, text, userId, Input.optional(parentId)))))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // The response's commentInfo fragment is mapped even when it is null, so the
                // mapper decides what a missing result becomes.
                mapper.transformComment(it.data()?.addComment?.fragments?.commentInfo)
            }

    /**
     * Shared by getPost and getComments, so the first page and later pages of comments have the
     * same size.
     */
    companion object {
        // Page size for post comments
        private const val ITEMS_PER_PAGE = 20
    }

}
