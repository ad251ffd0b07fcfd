/*
 * Draws a head-to-head history card: a three-bar chart of home wins, draws and away wins, plus a
 * count line whose trailing part calls onHistoryMatchListener when tapped. bind reads
 * playsStatistic, builds the linked text, scales each count into a stacked bar on a fixed 0–10
 * axis, and configures value labels, x-axis labels, animation and offsets in one pass. The bar
 * entry data and the x-axis formatter both take team names from the optional MatchModel with
 * "Home"/"Away" fallbacks, and the value formatter matches on those strings. ellipsizeString
 * shortens long names to the bar width.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.HistoryItem
import com.valvorix.bi.holders.BaseStatisticHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.getBarWidth
import org.jetbrains.anko.dip

class HistoryStatisticHolder(itemView: View,
                             callback: ExpandableCallback,
                             private val onHistoryMatchListener: () -> (Unit))
    : BaseStatisticHolder(itemView, callback) {

    companion object

    private val bvChart: BarChart = view.findViewById(R.id.bvChart)
    private val txtHistoryMatches: TextView = view.findViewById(R.id.txtHistoryMatches)
    /**
     * 16dp in pixels; ellipsizeString keeps at least this much free space between a label's
     * measured width and the bar width.
     */
    private val scaledInnerPadding = itemView.context.dip(16)

    fun bind(model: HistoryItem, match: MatchModel?) {
        val playsStatisticModel = model.matchTeamsStatisticModel.playsStatistic
        // Without play statistics nothing is updated, so the chart and text keep whatever a
        // previous bind set.
        playsStatisticModel ?: return
        txtName.text = itemView.context.getString(R.string.widget_history_matches)

        val values = mutableListOf<BarEntry>()

        val str = itemView.context.getString(R.string.history_matches_count,
                itemView.context.resources.getQuantityString(R.plurals.history_matches_plurals,
                        playsStatisticModel.total,
                        playsStatisticModel.total))
        val spannableString = SpannableString(str)
        val clickableSpan = object : ClickableSpan() {
            /**
             * Событие клика
             */
            override fun onClick(textView: View) {
                onHistoryMatchListener()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // The clickable range starts two characters after the first "|" in the formatted string
        // and runs to its end, so only the text after that separator triggers the listener.
        spannableString.setSpan(clickableSpan, spannableString.indexOf("|") + 2, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        txtHistoryMatches.text = spannableString
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // hides the press colour on the link.
        txtHistoryMatches.movementMethod = LinkMovementMethod.getInstance()
        txtHistoryMatches.highlightColor = Color.TRANSPARENT

        val homeWins = playsStatisticModel.home_team_wins.toFloat()
        val draws = playsStatisticModel.draws.toFloat()
        val awayWins = playsStatisticModel.away_team_wins.toFloat()
        val maxValue = draws.coerceAtLeast(awayWins).coerceAtLeast(homeWins)
        val size = 10.0f - 2.0f
        // Each bar is a two-segment stack: 2 + count / (max + 2) * 8, then a fixed 0.2 cap. With 5
        // home wins, 2 draws and 3 away wins, max is 5, giving about 7.71, 4.29 and 5.43; with all
        // counts zero every bar is 2. The third argument is the label string the value formatter
        // later matches on.
        values.add(BarEntry(1f, floatArrayOf(2.0f + (homeWins / (maxValue + 2.0f)) * size, 0.2f),
                match?.homeTeam?.team?.name ?: "Home"))
        values.add(BarEntry(2f, floatArrayOf(2.0f + (draws / (maxValue + 2.0f)) * size, 0.2f),
                itemView.context.getString(R.string.history_draw)))
        values.add(BarEntry(3f, floatArrayOf(2.0f + (awayWins / (maxValue + 2.0f)) * size, 0.2f),
                match?.awayTeam?.team?.name ?: "Away"))

        val set = BarDataSet(values, "")
        // Colours cycle over stack segments, so the main segment uses colorMainGraphic and the 0.2
        // cap uses black.
        set.setColors(ContextCompat.getColor(itemView.context, R.color.colorMainGraphic),
                ContextCompat.getColor(itemView.context, R.color.colorBlack))
        set.setValueFormatter(object : IValueFormatter {
            // toggle counts every call to this formatter and is never reset, so it spans all
            // redraws of the chart; result keeps its last value when an entry's label matches none
            // of the three names.
            private var toggle = 0
            private var result = 0

            override fun getFormattedValue(
                    value: Float,
                    entry: Entry?,
                    dataSetIndex: Int,
                    viewPortHandler: ViewPortHandler?
            ): String {
                // Calls alternate: even-numbered calls return an empty label and odd-numbered ones
                // return a count.
                if (toggle % 2 == 0) {
                    toggle++
                    return ""
                } else toggle++
                if (entry is BarEntry) {
                    if (entry.data is String) {
                        // Branches are tried in order, so if the home and away names are equal
                        // both bars show the home count. The text is the raw count, not the scaled
                        // bar height.
                        if (entry.data == match?.homeTeam?.team?.name ?: "Home") {
                            result = if (playsStatisticModel.home_team_wins == 0) 0 else
                                playsStatisticModel.home_team_wins
                        } else if (entry.data == itemView.context.getString(R.string.history_draw)) {
                            result = if (playsStatisticModel.draws == 0) 0 else
                                playsStatisticModel.draws
                        } else if (entry.data == match?.awayTeam?.team?.name ?: "Away") {
                            result = if (playsStatisticModel.away_team_wins == 0) 0 else
                                playsStatisticModel.away_team_wins
                        }
                    }
                }
                return result.toString()
            }
        })
        set.valueTextSize = 16f

        val dataSets = mutableListOf<IBarDataSet>()
        dataSets.add(set)
        val data = BarData(dataSets)
        data.setValueTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
        bvChart.data = data
        bvChart.description.isEnabled = false
        val yAxisR = bvChart.axisRight
        yAxisR.isEnabled = false
        val yAxisL = bvChart.axisLeft
        yAxisL.isEnabled = false
        val yAxis = bvChart.axisLeft
        // Both y axes are hidden, but a fixed left-axis maximum of 10 keeps the scale the bar
        // formula was built for instead of autoscaling to the tallest bar.
        yAxis.axisMaximum = 10.0f
        // This pixel width is the limit ellipsizeString fits team names into.
        val barWidth = bvChart.getBarWidth()
        val xAxis = bvChart.xAxis
        xAxis.isEnabled = true
        val position1 = XAxis.XAxisPosition.BOTTOM_INSIDE
        xAxis.position = position1
        xAxis.yOffset = 18f
        xAxis.mLabelWidth = 11
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.valueFormatter = object : IAxisValueFormatter {
            /**
             * Получения текста оси
             */
            override fun getFormattedValue(value: Float, axis: AxisBase?): String = when (value) {
                // Values 1, 2 and 3 match the BarEntry x positions; any other tick gets an empty
                // label. A missing team name falls back to "Home" or "Away" without shortening.
                1f -> {
                    val axisWord = match?.homeTeam?.team?.name
                    axisWord?.let { ellipsizeString(it, barWidth, 10.0f) } ?: "Home"
                }
                2f -> itemView.context.getString(R.string.history_draw)
                3f -> {
                    val axisWord = match?.awayTeam?.team?.name
                    axisWord?.let { ellipsizeString(it, barWidth, 10.0f) } ?: "Away"
                }
                else -> ""
            }
        }
        xAxis.setDrawLimitLinesBehindData(false)
        xAxis.textSize = 10f
        val easingOption = Easing.EasingOption.EaseInCubic
        bvChart.animateY(700, easingOption)
        bvChart.setViewPortOffsets(22f, 22f, 22f, 0f)
        bvChart.setTouchEnabled(false)
        bvChart.invalidate()
        val l = bvChart.legend
        l.isEnabled = false
    }

    /**
     * The Paint uses textSizeSp directly as its pixel size, and dip then treats the measured width
     * as dp and scales it. If maxWidthPx minus that width is below scaledInnerPadding, characters
     * are dropped from the end until it fits or the string is empty, one more is removed, and
     * "..." is appended. For example, with maxWidthPx 200 and padding 32, a width of 180 leaves
     * 20, so trimming continues until the remainder reaches 32.
     */
    private fun ellipsizeString(str: String, maxWidthPx: Int, textSizeSp: Float): String {
        var testString = str
        val pt: Paint = Paint()
        pt.textSize = textSizeSp
        var stringWidthDp = itemView.context.dip(pt.measureText(testString))
        if (maxWidthPx - stringWidthDp < scaledInnerPadding) {
            while (testString.isNotEmpty() && maxWidthPx - stringWidthDp < scaledInnerPadding) {
                testString = removeLastChar(testString)
                stringWidthDp = itemView.context.dip(pt.measureText(testString))
            }
            if (testString.isNotEmpty()) testString = removeLastChar(testString)
            testString = "$testString..."
        }
        return testString
    }

    /**
     * str must be non-empty; both call sites check isNotEmpty first.
     */
    private fun removeLastChar(str: String): String =
            str.substring(0, str.length - 1)
}
