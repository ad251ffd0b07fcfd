/*
 * Helpers for placing views on screen: an API-level check, a status bar height lookup, and
 * vertical offsets derived from a view's top summed through its ancestors.
 */
package com.valvorix.bi.ui.fancy

import android.content.Context
import android.os.Build
import android.view.View

object Utils {
    fun shouldShowCircularAnimation(): Boolean {
        return Build.VERSION.SDK_INT >= 21
    }

    internal fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the platform has no such dimen, so the method then returns
        // 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }

        return result
    }


    /**
     * Recursively adds each parent's top until the parent is the root view; scroll offsets and
     * translations are not included.
     */
    private fun getRelativeTop(myView: View): Float {
        return if (myView.parent == myView.rootView)
            myView.top.toFloat()
        else if (myView.parent != null)
            myView.top + getRelativeTop(myView.parent as View)
        else
            myView.top.toFloat()
    }

    fun getYPositionToTitle(focusView: View, titleView : View): Float {
        val relativeTop = getRelativeTop(focusView)
        // Reduces to relativeTop/2 - height/2; e.g. a top of 400 and a title height of 100 give
        // 400-100-(200-50) = 150.
        return (relativeTop - titleView.height - (relativeTop / 2 - titleView.height / 2))
    }

    fun getYPositionFromBottomToTitle(focusView: View, titleView : View): Float {
        val relativeTop = getRelativeTop(focusView)
        // Reduces to 1.5*relativeTop + height/2; with a top of 400 and a height of 100 this gives
        // 400+100+150 = 650.
        return (relativeTop + titleView.height + (relativeTop / 2 - titleView.height / 2))
    }
}
