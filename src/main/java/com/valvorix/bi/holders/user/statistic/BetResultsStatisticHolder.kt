/*
 * Shows a bet-count summary as a pie chart with a percentage legend, inside a collapsible section
 * whose arrow icon follows the expanded state. The constructor sets the arrow's starting angle
 * from the ExpandableLayout and makes the title row toggle it. bind rebuilds the chart data and
 * the legend rows from a BetsCountModel every time the holder is reused. Legend rows are plain
 * TextViews from getLegendTextView, styled by getLegendSpannableString, which also styles the
 * chart's center text.
 */
package com.valvorix.bi.holders.user.statistic

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.valvorix.bi.R
import com.valvorix.bi.model.BetsCountModel
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout
import com.valvorix.bi.utils.getColorFromAttribute

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.dip
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class BetResultsStatisticHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * The static arrow angle mirrors the section state: 0 when expanded, 180 when collapsed.
     * rotation() reads this angle later to offset its animation.
     */
    init {
        if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded) {
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 0f
        } else {
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 180f
        }

        // The state is read before toggling, so each branch animates away from the state being
        // left: 0→180 on collapse, 180→360 on expand.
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

    fun bind(model: BetsCountModel) = with(itemView) {

        // Old rows are cleared first, because a recycled holder would otherwise keep the rows from
        // its previous bind and append new ones after them.
        containerView.findViewById<LinearLayout>(R.id.ltLegend).removeAllViews()

        val entities: ArrayList<PieEntry> = ArrayList()
        val colorBg: IntArray

        // With no positive counter, one slice of value 1 is drawn, so the chart shows a full black
        // ring instead of nothing.
        if (isUserNotHaveBets(model)) {
            entities.add(PieEntry(1f))
            colorBg = intArrayOf(R.color.black)
        } else {
            // Slice order (win, lose, active, return) must match the color array below, since
            // colors are matched to slices by index.
            entities.add(PieEntry(model.win.toFloat()))
            entities.add(PieEntry(model.lose.toFloat()))
            entities.add(PieEntry(model.active.toFloat()))
            entities.add(PieEntry(model.returnBets.toFloat()))

            colorBg = intArrayOf(
                R.color.colorStaticBetsWin,
                R.color.colorStaticBetsLoose,
                R.color.colorStaticBetsActive,
                R.color.colorStaticBetsReturn
            )
        }

        val set = PieDataSet(entities, "").apply {
            sliceSpace = 2f
            // The context overload of setColors treats the ints as color resource ids and resolves
            // them.
            setColors(colorBg, context)
            // A zero selection shift keeps a tapped slice from being pushed outward.
            selectionShift = 0f
        }

        val data = PieData(set).apply {
            setDrawValues(false)//disable digit on chart
        }

        containerView.findViewById<PieChart>(R.id.betChart).apply {
            this.data = data
            //disable description
            description.isEnabled = false
            //disable legend
            legend.isEnabled = false
            //disable transparent circle around hole
            setTransparentCircleAlpha(0)
            //width hole in chart
            holeRadius = 80f
            //center string return counter bet
            val totalBetString: String =
                resources.getQuantityString(R.plurals.statistic_bets, model.total, model.total)
            //center text with the bet count emphasized
            centerText = getLegendSpannableString(totalBetString, model.total.toString().length)
            //set center text size
            setCenterTextSize(12f)
            //set center text color
            setCenterTextColor(context.getColorFromAttribute(R.attr.colorText))

        }

        // In the empty case no counter is positive, so this explanatory text is the only legend
        // row.
        if (isUserNotHaveBets(model)) containerView.findViewById<LinearLayout>(R.id.ltLegend).showEmptyLegend()

        // A category gets a row only when its count is positive. Its percentage is taken against
        // model.total, not against the sum of the four counts.
        if (model.win > 0) containerView.findViewById<LinearLayout>(R.id.ltLegend).addLegend(
            Legend(
                model.win,
                model.total,
                R.string.statistic_bets_win,
                R.drawable.legend_bet_win
            )
        )

        if (model.lose > 0) containerView.findViewById<LinearLayout>(R.id.ltLegend).addLegend(
            Legend(
                model.lose,
                model.total,
                R.string.statistic_bets_loose,
                R.drawable.legend_bet_lose
            )
        )

        if (model.active > 0) containerView.findViewById<LinearLayout>(R.id.ltLegend).addLegend(
            Legend(
                model.active,
                model.total,
                R.string.statistic_bets_active,
                R.drawable.legend_bet_active
            )
        )

        if (model.returnBets > 0) containerView.findViewById<LinearLayout>(R.id.ltLegend).addLegend(
            Legend(
                model.returnBets,
                model.total,
                R.string.statistic_bets_return,
                R.drawable.legend_bet_return
            )
        )

    }

    /**
     * Counts at or below zero count as absent, and model.total is not consulted.
     */
    private fun isUserNotHaveBets(model: BetsCountModel) =
        model.win <= 0 && model.lose <= 0 && model.active <= 0 && model.returnBets <= 0

    /**
     * Builds one full-width row with 5dp vertical margins that ellipsizes at the end. When an icon
     * is given, it is drawn left of the text with a 10dp gap.
     */
    private fun getLegendTextView(context: Context, @DrawableRes icon: Int? = null): TextView =
        TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, itemView.context.dip(5), 0, itemView.context.dip(5))
            }
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textColor = context.getColorFromAttribute(R.attr.colorText)
            gravity = Gravity.CENTER_VERTICAL
            if (icon != null) {
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                compoundDrawablePadding = itemView.context.dip(10)
            }
        }

    /**
     * Applies medium sans-serif and 1.33× size to the first firstLineLength characters. For the
     * center text with a total of 12, that covers "12". firstLineLength must not exceed the text
     * length, or setSpan throws.
     */
    private fun getLegendSpannableString(
        text: CharSequence?,
        firstLineLength: Int
    ): SpannableString = SpannableString(text).apply {
        setSpan(
            TypefaceSpan(itemView.context.getString(R.string.sans_serif_medium)),
            0,
            firstLineLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSpan(
            RelativeSizeSpan(1.33f),
            0,
            firstLineLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Example: win 3 of total 8 gives 37.5, which rounds to 38. The span length is "38".length + 1
     * = 3, so it covers the number and one following character. With a total of 0, the float
     * division yields Infinity, which Math.round turns into Int.MAX_VALUE.
     */
    private fun LinearLayout.addLegend(legend: Legend) =
        addView(getLegendTextView(context, legend.drawable).apply {
            val percent = legend.value.toFloat() * 100 / legend.total
            text = getLegendSpannableString(
                itemView.context.getString(legend.stringId, Math.round(percent)),
                "${Math.round(percent)}".length + 1
            )
        })

    /**
     * singleLine is switched back off after construction so the longer empty-state message can
     * wrap.
     */
    private fun LinearLayout.showEmptyLegend() =
        addView(getLegendTextView(context).apply {
            singleLine = false
            text = itemView.context.getString(R.string.statistic_bets_empty)
        })

    /**
     * RotateAnimation is drawn on top of the view's own rotation property. With a static rotation
     * of 180, both ends are shifted by 180 more, making a 360 total offset, so the arrow lands
     * where it would with rotation 0. view.rotation itself never changes, so this check stays
     * valid on every click.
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
            // The animation runs once for 400 ms. fillAfter keeps the end angle visible, since the
            // rotation property is never updated to match.
            duration = 400
            repeatCount = 0
            fillAfter = true
        }
        view.startAnimation(rotate)
    }

    /**
     * value and total yield the percentage, stringId is a format string that receives the rounded
     * percent, and drawable is an optional left icon.
     */
    private data class Legend(
        val value: Int,
        val total: Int,
        val stringId: Int,
        val drawable: Int?
    )

    companion object
}
