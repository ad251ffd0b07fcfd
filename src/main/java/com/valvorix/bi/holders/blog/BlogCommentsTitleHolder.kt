/*
 * Wraps a comments title row view; nothing is bound into it.
 */
package com.valvorix.bi.holders.blog

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BlogCommentsTitleHolder(
    view: View
): RecyclerView.ViewHolder(view)
