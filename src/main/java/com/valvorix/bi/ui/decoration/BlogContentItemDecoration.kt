package com.valvorix.bi.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.dip

/**
 * Spaces the blocks of a blog post (and its comments) apart: 8dp between blocks and 16dp below the
 * last one.
 */
class BlogContentItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = context.dip(8)
    private val bottomSpace = context.dip(16)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val itemCount = parent.adapter?.itemCount ?: 0
        outRect.bottom = if (position == itemCount - 1) bottomSpace else space
    }
}
