/*
 * An Animation that moves a view's layout width and height linearly from start to target values,
 * requesting a new layout on each frame.
 */
package com.valvorix.bi.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeAnimation(
    private var view: View,
    private val targetHeight: Int,
    private var startHeight: Int,
    private val targetWidth: Int,
    private var startWidth: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For example, start 0, target 33 and interpolatedTime 0.5 gives 16.5, which toInt
        // truncates to 16.
        val newHeight = (startHeight + (targetHeight - startHeight) * interpolatedTime).toInt()
        val newWidth = (startWidth + (targetWidth - startWidth) * interpolatedTime).toInt()

        // Writes into the view's existing layoutParams, so the view must already have them.
        view.layoutParams.height = newHeight
        view.layoutParams.width = newWidth
        view.requestLayout()
    }

    /**
     * Returning true tells the framework that this animation changes the view's bounds.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }
}
