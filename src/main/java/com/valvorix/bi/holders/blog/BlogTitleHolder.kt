/*
 * Fills a blog post header with its date, title and comment count, and wires the count to open
 * comments only when comments are enabled.
 */
package com.valvorix.bi.holders.blog

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.blog.BlogTitleModel
import com.valvorix.bi.utils.TimeUtils

class BlogTitleHolder(view: View, private val openCommentsListener: () -> Unit)
    : RecyclerView.ViewHolder(view) {

    fun bind(model: BlogTitleModel) {
        with(itemView) {
            // A null time skips the update, so txtTime keeps its previous text.
            model.time?.let {
                findViewById<AppCompatTextView>(R.id.txtTime).text = TimeUtils.showDate(it.toLong())
            }

            findViewById<AppCompatTextView>(R.id.txtTitle).text = model.title

            val txtCommentsCount = findViewById<AppCompatTextView>(R.id.txtCommentsCount)
            // Disabled comments show 0 and drop the click listener, so a recycled row cannot keep
            // a listener from an enabled post.
            if (model.disableComments) {
                txtCommentsCount.text = "0"
                txtCommentsCount.setOnClickListener(null)
            } else {
                txtCommentsCount.text = model.commentsCount.toString()
                txtCommentsCount.setOnClickListener {
                    openCommentsListener()
                }
            }
        }
    }
}
