/*
 * Reads and adds comments on an object of a given ObjectClass through a GraphQL client. Listing
 * fetches twenty comments at a time in the requested order and pairs them with page info that
 * holds the cursor for the next call. Adding sends a CommentInput mutation and maps the created
 * comment. Both run on the io scheduler and deliver on the Android main thread.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.valvorix.bi.AddCommentQueryMutation
import com.valvorix.bi.GetCommentsQuery
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.CommentModelDataMapper
import com.valvorix.bi.mapper.PageInfoModelDataMapper
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.repository.CommentsRepository
import com.valvorix.bi.type.CommentInput
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.ObjectClass

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentsRepositoryImpl(private val service: ApolloClient) : CommentsRepository {

    companion object {
        private const val PAGINATION_SIZE = 20
    }

    private val commentModelDataMapper = CommentModelDataMapper()

    private val pageInfoModelDataMapper = PageInfoModelDataMapper()

    override fun getComments(
        id: String,
        objectClass: ObjectClass,
        endCursor: String?,
        type: CommentsOrder,
    ): Single<Pair<List<CommentModel>, PageInfoModel?>> {

        // The arguments are positional: id, order, page size, object class, then the cursor, which
        // may be null through Input.optional.
        val allParams = GetCommentsQuery(id, type, PAGINATION_SIZE, objectClass, Input.optional(endCursor))

        // Null entries in the list are dropped before mapping. If the response has no
        // commentsList, both mappers receive null.
        return service
            .query(allParams)
            .watcher()
            .let { Rx2ApolloExtension.from(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map { res ->
                Pair(
                    commentModelDataMapper.transform(res.data()?.commentsList?.fragments?.commentsList?.list?.filterNotNull()),
                    pageInfoModelDataMapper.transform(res.data()?.commentsList?.fragments?.commentsList?.pageInfo?.fragments?.pageInfoFragment),
                )
            }
    }

    override fun addComment(
        text: String,
        objectClass: ObjectClass,
        userId: String,
        objectId: String,
        parentId: String?,
    ): Single<CommentModel> {

        // Here objectId comes before text and userId, unlike the parameter list, and parentId may
        // be null through Input.optional.
        val allParams = CommentInput(objectClass, objectId, text, userId, Input.optional(parentId))

        return AddCommentQueryMutation(allParams)
            .let(service::mutate)
            .let { Rx2ApolloExtension.from(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map { res -> commentModelDataMapper.transform(res.data()?.addComment) }
    }
}
