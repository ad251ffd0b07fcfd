package com.valvorix.bi.mapper

import com.valvorix.bi.AddCommentQueryMutation
import com.valvorix.bi.fragment.CommentsList
import com.valvorix.bi.fragment.ParentCommentInfo
import com.valvorix.bi.model.CommentModel

class CommentModelDataMapper {

    private val userModelDataMapper = ProfileModelDataMapper()

    /**
     * A null list maps to an empty list, never null.
     */
    fun transform(comments: List<CommentsList.List>?): List<CommentModel> {
        return comments?.map { transform(it) } ?: emptyList()
    }

    fun transform(comment: CommentsList.List): CommentModel {
        val commentInfo = comment.fragments.commentInfo
        return CommentModel(
            id = commentInfo.id,
            user = userModelDataMapper.transform(commentInfo.user?.fragments?.userInfoFragment),
            text = commentInfo.text,
            time = commentInfo.ctime,
            isBanned = commentInfo.isBanned,
            parent = transformParent(commentInfo.parentComment?.fragments?.parentCommentInfo)
        )
    }

    /**
     * Returns null when the mutation result or its commentInfo fragment is absent.
     */
    fun transform(comment: AddCommentQueryMutation.AddComment?): CommentModel? {
        return comment?.fragments?.commentInfo?.let {
            CommentModel(
                id = it.id,
                user = userModelDataMapper.transform(it.user?.fragments?.userInfoFragment),
                text = it.text,
                time = it.ctime,
                isBanned = it.isBanned,
                parent = transformParent(it.parentComment?.fragments?.parentCommentInfo)
            )
        }
    }

    /**
     * Nesting stops at one level because parentComment is not passed for a parent. A null parent
     * gives null.
     */
    private fun transformParent(parentComment: ParentCommentInfo?): CommentModel? {
        return parentComment?.let {
            CommentModel(
                id = it.id,
                user = userModelDataMapper.transform(it.user?.fragments?.userInfoFragment),
                text = it.text,
                time = it.ctime,
                isBanned = it.isBanned
            )
        }
    }
}
