/*
 * Wraps a content-loader row view; it has no binding or state.
 */
package com.valvorix.bi.holders.blog

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class BlogContentLoaderHolder(
    view: View
): RecyclerView.ViewHolder(view)
