/*
 * Shows or hides topView and bottomView while a rating list scrolls, depending on whether the
 * adapter's row for the current user's rank is near the visible range. The first callback sets
 * bottomView's visibility directly. Later callbacks fade either view in or out through
 * AnimationUtils, depending on scroll direction. setRatingVisibility switches all of this off or
 * on, and resetVisible lets the next callback set the starting state again.
 */
package com.valvorix.bi.custom

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.adapter.RatingAdapter
import com.valvorix.bi.utils.animation.AnimationUtils

class RatingScrollListener(private val topView: View, private val bottomView: View) : RecyclerView.OnScrollListener() {

    /**
     * Becomes true once a callback has set bottomView's starting visibility; resetVisible clears
     * it.
     */
    private var visible: Boolean = false
    private var allowVisibility: Boolean = true

    fun resetVisible() {
        if (visible) visible = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (!allowVisibility) return

        // These casts throw if the list uses another layout manager or adapter.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // The fully visible range is widened by one row on each side, so a user row that is only
        // partly on screen still counts as shown. For example, fully visible rows 3..8 give a
        // range of 2..9.
        val completeFirstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition() - 1
        val completeLastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition() + 1
        val adapter = recyclerView.adapter as RatingAdapter
        val userModel = adapter.userModel
        val userPosition = adapter.getPositionByRank(userModel?.rank)


        // When the position is -1, neither view is touched.
        if (userPosition != -1) {
            if (!visible) {
                visible = true

                if (completeFirstVisibleItemPosition <= userPosition && completeLastVisibleItemPosition >= userPosition) {
                    bottomView.visibility = View.INVISIBLE
                } else {
                    bottomView.visibility = View.VISIBLE
                }
            }

            // Fades run only once the first fully visible row is index 2 or later, so near the top
            // of the list both views keep their state.
            if (completeFirstVisibleItemPosition > 0) {
                if (completeFirstVisibleItemPosition <= userPosition && completeLastVisibleItemPosition >= userPosition) {
                    if (topView.visibility == View.VISIBLE) {
                        AnimationUtils.animationFadeOutInvisible(topView, 250)
                    }

                    if (bottomView.visibility == View.VISIBLE) {
                        AnimationUtils.animationFadeOutInvisible(bottomView, 250)
                    }
                } else {
                    // Scrolling up fades in bottomView and scrolling down fades in topView, each
                    // only while neither view is visible.
                    if (dy < 0) {
                        if (bottomView.visibility != View.VISIBLE && topView.visibility != View.VISIBLE) {
                            AnimationUtils.animationFadeIn(bottomView, 250)
                        }
                    } else {
                        if (topView.visibility != View.VISIBLE && bottomView.visibility != View.VISIBLE) {
                            AnimationUtils.animationFadeIn(topView, 250)
                        }
                    }
                }
            }
        }
    }

    fun setRatingVisibility(allowVisibility: Boolean) { this.allowVisibility = allowVisibility }
}
