/*
 * Wraps a comments-loader row view with no binding or state.
 */
package com.valvorix.bi.holders.blog

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BlogCommentsLoaderHolder(
    view: View
): RecyclerView.ViewHolder(view)
