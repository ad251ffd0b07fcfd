/*
 * Declares paged loading of comments on an object of a given ObjectClass, and adding new comments
 * to it.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.ObjectClass
import io.reactivex.Single
import kotlin.Pair

interface CommentsRepository {
    /**
     * The cursor may be null, and the result pairs the comments with nullable page info.
     */
    fun getComments(
        objectId: String,
        objectClass: ObjectClass,
        nextCursor: String?,
        order: CommentsOrder
    ): Single<Pair<List<CommentModel>, PageInfoModel?>>

    /**
     * Only the parent comment id may be null.
     */
    fun addComment(
        text: String,
        objectClass: ObjectClass,
        userId: String,
        objectId: String,
        parentId: String?
    ): Single<CommentModel>
}
