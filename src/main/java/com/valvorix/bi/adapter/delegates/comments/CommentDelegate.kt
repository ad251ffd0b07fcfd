/*
 * Delegate that picks CommentModel entries from a mixed list. It creates a CommentHolder from
 * item_comment with the profile, complaint and reply callbacks plus the isForecastComment flag,
 * and binds the comment model at each matched position.
 */
package com.valvorix.bi.adapter.delegates.comments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.CommentHolder
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.utils.inflate

class CommentDelegate(
    private val profileClickListener: (profileModel: ProfileModel) -> Unit,
    private val complaintClickLister: (commentId: String, likesCount: Int) -> Unit,
    private val replyClickListener: (commentModel: CommentModel) -> Unit,
    private val isForecastComment: Boolean
) : AdapterDelegate<MutableList<Any>>() {

    /**
     * Callbacks and the flag reach the holder only here, so every holder this delegate creates
     * shares the same values.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        CommentHolder(
            parent.inflate(R.layout.item_comment),
            profileClickListener,
            complaintClickLister,
            replyClickListener,
            isForecastComment
        )

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is CommentModel

    /**
     * Both casts rely on isForViewType having matched a CommentModel at this position.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val commentHolder = holder as CommentHolder
        commentHolder.bind(items[position] as CommentModel)
    }

}
