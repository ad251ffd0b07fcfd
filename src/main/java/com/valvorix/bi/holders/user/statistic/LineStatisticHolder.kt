/*
 * Shows the user's top lines in a nested RecyclerView inside a collapsible section, with the same
 * arrow and toggle handling as the bet-results holder. The constructor fixes the arrow's starting
 * angle and wires the title row to expand or collapse. bind attaches a new TopLinesAdapter and
 * LinearLayoutManager and hands them the model's top-lines list.
 */
package com.valvorix.bi.holders.user.statistic

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.TopLinesAdapter
import com.valvorix.bi.model.UserStatisticModel
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout

import kotlinx.android.extensions.LayoutContainer

class LineStatisticHolder(
    override val containerView: View
): RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * 0 means expanded and 180 collapsed; rotation() relies on this angle to offset its animation.
     */
    init {
        if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded) {
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 0f
        } else {
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 180f
        }

        // Reading the state before toggling picks the animation for the state being left.
        containerView.findViewById<LinearLayout>(R.id.ltTitle).setOnClickListener {
            if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded) {
                rotation(containerView.findViewById(R.id.imgArrow), 0f, 180f)
                containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).collapse()
            } else {
                rotation(containerView.findViewById(R.id.imgArrow), 180f, 360f)
                containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).expand()
            }
        }
    }

    /**
     * When userTopLines is null, nothing is touched, so the nested list keeps whatever an earlier
     * bind attached.
     */
    fun bind(model: UserStatisticModel) = with(itemView) {
        model.userTopLines?.let {
            // A new adapter and layout manager are attached on each bind, replacing any from an
            // earlier bind of this recycled holder.
            val adapter = TopLinesAdapter()

            containerView.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            containerView.findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            adapter.addData(it)
        }
    }

    /**
     * The extra 180 offsets a static rotation of 180, because the animation is drawn on top of the
     * view's own rotation.
     */
    private fun rotation(view: ImageView, fromDegrees: Float, toDegrees: Float) {
        var mFromDegrees = fromDegrees
        var mToDegrees = toDegrees
        //check if arrow up
        if (view.rotation == 180f) {
            mFromDegrees += 180f
            mToDegrees += 180f
        }
        //start rotate arrow
        val rotate = RotateAnimation(
            mFromDegrees,
            mToDegrees,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 400
            repeatCount = 0
            fillAfter = true
        }
        view.startAnimation(rotate)
    }
}
