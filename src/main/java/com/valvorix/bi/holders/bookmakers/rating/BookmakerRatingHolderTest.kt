/*
 * Builds a rating card by inflating up to five bookmaker line views into one LinearLayout, picking
 * one of two line layouts and binders by a flag. Each binder gets the line's 1-based position and
 * the shared click callback, with dividers between lines.
 */
package com.valvorix.bi.holders.bookmakers.rating

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel

import kotlinx.android.extensions.LayoutContainer

class BookmakerRatingHolderTest(
    override val containerView: View,
    private val browseClickListener: (BookmakerModel, Int) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(model: BookmakersListModel, useLineA: Boolean) {
        with(containerView) {
            val ltContainer = findViewById<LinearLayout>(R.id.ltContainer)
            // Existing children are removed first so rebinding a recycled holder does not stack
            // new lines on old ones.
            ltContainer.removeAllViews()

            // At most five bookmakers are shown
            var count = 5
            // For example, a list of three gives count 3, while eight entries are cut to 5; an
            // empty list adds no views.
            if (model.list.size < 5){
                count = model.list.size
            }

            for (i in 0 until count) {
                val position = i + 1

                if (useLineA) {
                    with (ltContainer) {
                        // With a null parent the inflated root gets no layout params from its XML,
                        // and addView then gives it the container's default layout params.
                        val lineView = LayoutInflater.from(context).inflate(
                            R.layout.item_bookmaker_rating_line_a, null, false
                        )
                        BookmakerRatingLineHolderTestA(lineView, position, browseClickListener).bind(model.list[i])

                        ltContainer.addView(lineView)
                    }
                } else {
                    with (ltContainer) {
                        val lineView = LayoutInflater.from(context).inflate(
                            R.layout.item_bookmaker_rating_line_b,
                            null,
                            false
                        )
                        BookmakerRatingLineHolderTestB(lineView, position, browseClickListener).bind(model.list[i])

                        ltContainer.addView(lineView)
                    }
                }

                if (i != count - 1) {
                    with(ltContainer) {
                        val dividerView =
                            LayoutInflater.from(context).inflate(
                                R.layout.item_bookmaker_rating_divider,
                                null,
                                false
                            )
                        ltContainer.addView(dividerView)
                    }
                }
            }
        }
    }
}
