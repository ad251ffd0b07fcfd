/*
 * Binds a row that forwards taps on its txtAllComments text to the callback given at construction;
 * the bound model's fields are never read.
 */
package com.valvorix.bi.holders.blog

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.blog.BlogContentAllCommentsModel

class BlogCommentAllHolder(
    view: View,
    private val openCommentsListener: () -> Unit
) : RecyclerView.ViewHolder(view) {

    fun bind(model: BlogContentAllCommentsModel) {
        with(itemView) {
            findViewById<TextView>(R.id.txtAllComments).setOnClickListener {
                openCommentsListener()
            }
        }
    }
}
