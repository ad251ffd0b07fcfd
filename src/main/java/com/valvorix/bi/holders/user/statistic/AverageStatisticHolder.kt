/*
 * Shows a collapsible block of average bet statistics: average coefficient, average bet, largest
 * win and largest loss. init sets the arrow's starting angle from the expandable layout's state
 * and makes the title row toggle expansion with a rotating arrow. bind only fills the four value
 * texts. The money values go through one helper that formats positive numbers for the default
 * locale and shows a dash otherwise.
 */
package com.valvorix.bi.holders.user.statistic

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.TotalBetsStatModel
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.getRateTitle

import java.text.NumberFormat
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class AverageStatisticHolder(
    override val containerView: View,
    private val utils: PreferenceUtils
) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    init {
        if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded) {
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 0f
        } else {
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 180f
        }

        containerView.findViewById<LinearLayout>(R.id.ltTitle)
            .setOnClickListener {
                if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded) {
                    containerView.findViewById<ImageView>(R.id.imgArrow)
                        .rotation(0f, 180f)
                    containerView.findViewById<ExpandableLayout>(R.id.ltExpandable)
                        .collapse()
                } else {
                    containerView.findViewById<ImageView>(R.id.imgArrow)
                        .rotation(180f, 360f)
                    containerView.findViewById<ExpandableLayout>(R.id.ltExpandable)
                        .expand()
                }
            }
    }

    fun bind(model: TotalBetsStatModel) {
        // The coefficient text comes from getRateTitle, using the coefficient write type kept in
        // the preferences.
        containerView.findViewById<TextView>(R.id.txtAvgCoefficientValue).text =
            getRateTitle(model.avgRate, utils.coeffWriteType)

        containerView.findViewById<TextView>(R.id.txtAvgBetValue)
            .setValueToView(model.avgAmount)

        containerView.findViewById<TextView>(R.id.txtMaxWinValue)
            .setValueToView(model.maxWin)

        containerView.findViewById<TextView>(R.id.txtMaxLoseValue)
            .setValueToView(model.maxLose)
    }

    private fun TextView.setValueToView(value: Float) {
        // Only values above zero are formatted. Zero and any negative value show the dash string
        // instead of a number.
        text = if (value > 0) {
            NumberFormat
                .getNumberInstance(Locale.getDefault())
                .format(value)
        } else {
            itemView.context.getString(R.string.dash)
        }
    }

    private fun ImageView.rotation(fromDegrees: Float, toDegrees: Float) {
        var fr = fromDegrees
        var to = toDegrees
        // A view animation does not change the view's rotation property, so the property stays at
        // the angle init set. When that angle is 180, both ends are shifted by 180. For a row that
        // starts collapsed, a tap to expand asks for 180 to 360, and the animation runs from 360
        // to 540.
        if (rotation == 180f) {
            fr += 180
            to += 180
        }
        val rotate = RotateAnimation(fr, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 400
        rotate.repeatCount = 0
        // fillAfter keeps the arrow drawn at the end angle after the 400 ms animation finishes.
        rotate.fillAfter = true
        startAnimation(rotate)
    }
}
