/*
 * Base holder for a titled card whose body expands and collapses. Tapping the title first reports
 * the current state to the callback. It then animates the arrow and toggles the expandable layout.
 * The arrow's rotation property is set once at construction: 0 when expanded, 180 when collapsed.
 * rotation() offsets its animation from that value.
 */
package com.valvorix.bi.holders

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout

open class BaseWidgetHolder(
    val view: View,
    val callback: ExpandableCallback
) : RecyclerView.ViewHolder(view) {

    val imgArrow: ImageView = view.findViewById(R.id.imgArrow)
    val ltExpandable: ExpandableLayout = view.findViewById(R.id.ltExpandable)
    private val ltTitle: LinearLayout = view.findViewById(R.id.ltTitle)
    val txtName: TextView = view.findViewById(R.id.txtName)

    init {
        if (ltExpandable.isExpanded) {
            imgArrow.rotation = 0f
        } else {
            imgArrow.rotation = 180f
        }
        ltTitle.setOnClickListener {
            // The callback gets the state before the toggle, so true means the card is about to
            // collapse.
            callback.onExpandable(ltExpandable.isExpanded)
            if (ltExpandable.isExpanded) {
                rotation(imgArrow, 0f, 180f)
                ltExpandable.collapse()
            } else {
                rotation(imgArrow, 180f, 360f)
                ltExpandable.expand()
            }
        }
    }

    fun rotation(imageView: ImageView, start: Float, end: Float) {
        var fStart = start
        var fEnd = end
        // Adjusts for an arrow whose rotation property is 180; for example, start 0 and end 180
        // become 180 and 360.
        if (imageView.rotation == 180f) {
            fStart += 180f
            fEnd += 180f
        }
        val rotateAnimation =
            RotateAnimation(fStart, fEnd, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 400
        rotateAnimation.repeatCount = 0
        // Keeps the final frame after the 400 ms animation ends, though the view's rotation
        // property is left unchanged.
        rotateAnimation.fillAfter = true
        imageView.startAnimation(rotateAnimation)
    }
}
