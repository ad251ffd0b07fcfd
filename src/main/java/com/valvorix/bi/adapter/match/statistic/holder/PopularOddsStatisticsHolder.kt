/*
 * Fills the popular-odds card: it reads the screen width, derives two pixel widths for a new
 * PopularOddsAdapter, attaches that adapter to the card's list, and shows the all-odds button only
 * for matches that are live or not yet started.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.PopularOddsAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.PopularOddsItem
import com.valvorix.bi.enums.MatchStateEnum
import com.valvorix.bi.holders.BaseStatisticHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.ui.decoration.TopItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.visible

import org.jetbrains.anko.dip

class PopularOddsStatisticsHolder(
    view: View, callback: ExpandableCallback, private val btnAllOddsListener: () -> Unit,
    private val match: MatchModel?, private val utils: PreferenceUtils
) : BaseStatisticHolder(view, callback) {

    private val rvStatistic: RecyclerView = view.findViewById(R.id.rvStatistic)
    private val btnAllOdds: TextView = view.findViewById(R.id.btnAllOdds)

    /**
     * Rebuilds the list on every call, replacing the adapter and layout manager set by any earlier
     * bind.
     */
    fun bind(item: PopularOddsItem) {
        val popularOdds = item.popularOdds
        // Requires at least one entry, because the first entry's percent is the value passed to
        // the adapter.
        val percent = popularOdds[0].percent

        // Uses the full pixel width of the default display, not the width of this card.
        val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x

        // On a 1080 px screen at density 3, dip(48) is 144, which leaves 936, so the adapter gets
        // 224 and 786 after truncation.
        val widthPopularOdds = width - itemView.context.dip(48)

        val statisticAdapter = PopularOddsAdapter(
            percent,
            utils.coeffWriteType,
            (widthPopularOdds * 0.24).toInt(),
            (widthPopularOdds * 0.84).toInt()
        ) {}
        txtName.text = itemView.context.getString(R.string.popular_odds)

        rvStatistic.addItemDecorationOnce { TopItemDecoration(10, 0) }
        rvStatistic.adapter = statisticAdapter
        rvStatistic.layoutManager = LinearLayoutManager(itemView.context)
        rvStatistic.isNestedScrollingEnabled = false

        statisticAdapter.setData(popularOdds)
        // Calling setOnClickListener again replaces the earlier listener, so rebinding never
        // stacks clicks.
        if (isButtonAllOddsVisible()) {
            btnAllOdds.visible(true)
            btnAllOdds.setOnClickListener { btnAllOddsListener.invoke() }
        } else btnAllOdds.visible(false)
    }

    /**
     * A null match gives false, because a null state equals neither enum value.
     */
    private fun isButtonAllOddsVisible() =
        (match?.state == MatchStateEnum.MATCH_LIVE || match?.state == MatchStateEnum.MATCH_NOT_START)
}
