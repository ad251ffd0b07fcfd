/*
 * Renders a mixed list of best-player headers, home and away player pairs, and comparison scales,
 * choosing a row layout from each item's class. getItemViewType and onCreateViewHolder pick the
 * holder. onBindViewHolder then checks both the item and the holder type before it fills any view.
 * Scale rows pass their home and away values to handlingSeekBar, so the bar shows the home share
 * of the combined total. Every item that is neither a header nor a player pair gets the scale
 * layout, but only ScaleModel and BestPlayersScaleModel fill it.
 */
package com.valvorix.bi.adapter

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.enums.PlayerStatisticEnum
import com.valvorix.bi.holders.BestPlayersHeaderHolder
import com.valvorix.bi.holders.BestPlayersHolder
import com.valvorix.bi.holders.ScaleHolder
import com.valvorix.bi.model.BestPlayersHeaderModel
import com.valvorix.bi.model.BestPlayersModel
import com.valvorix.bi.model.BestPlayersScaleModel
import com.valvorix.bi.model.ScaleModel
import com.valvorix.bi.ui.MinAndMaxLenghtFilter
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.setThumbShown

class BestPlayersAdapter(private val data: List<Any>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var TYPE_HEADER = 0
    private val TYPE_PLAYERS = 1
    private val TYPE_DEFAULT = 2

    override fun getItemCount() = data.count()

    /**
     * A header maps to TYPE_HEADER and a player pair to TYPE_PLAYERS; every other class falls
     * through to TYPE_DEFAULT, which onCreateViewHolder inflates as a ScaleHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is BestPlayersHeaderModel -> TYPE_HEADER
            is BestPlayersModel -> TYPE_PLAYERS
            else -> TYPE_DEFAULT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_HEADER) {
                BestPlayersHeaderHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_best_players_header, parent, false))
            } else if (viewType == TYPE_PLAYERS) {
                BestPlayersHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_best_players, parent, false))
            } else {
                ScaleHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_scale, parent, false))
            }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val ctx = holder.itemView.context
        when (item) {
            is BestPlayersHeaderModel -> {
                if (holder is BestPlayersHeaderHolder) {
                    // Pairs each statistic kind with its caption and icon; the when covers every
                    // value the code handles, so it can be used as an expression.
                    val title = when (item.title) {
                        PlayerStatisticEnum.PLAYER_BOMBARDIER -> ctx.getString(R.string.best_shooter).to(
                                ContextCompat.getDrawable(ctx, R.drawable.ic_best_shooter))
                        PlayerStatisticEnum.PLAYER_VIOLATION -> ctx.getString(R.string.best_violation).to(
                                ContextCompat.getDrawable(ctx, R.drawable.ic_best_violation))
                        PlayerStatisticEnum.PLAYER_GOALKEEPER -> ctx.getString(R.string.best_goalkeeper).to(
                                ContextCompat.getDrawable(ctx, R.drawable.ic_best_goalkeeper))
                    }
                    // Inside run, the local pair named title shadows the holder's field, so
                    // this.title is needed to reach the holder's TextView.
                    holder.run {
                        this.title.text = title.first
                        this.title.setCompoundDrawablesWithIntrinsicBounds(null, title.second, null, null)
                    }
                }
            }
            is BestPlayersModel -> {
                if (holder is BestPlayersHolder) {
                    // Both number fields get the same filter, built with 2, before any text is set
                    // on them.
                    holder.txtHomeNumberPlayer.filters = arrayOf<InputFilter>(MinAndMaxLenghtFilter(2))
                    holder.txtAwayNumberPlayer.filters = arrayOf<InputFilter>(MinAndMaxLenghtFilter(2))
                    item.run {
                        holder.txtHomeFirstNamePlayer.text = homePlayer?.firstName
                        holder.txtHomeLastNamePlayer.text = homePlayer?.lastName
                    }
                    // A shirt number of 0 is shown as an empty field rather than as "0".
                    if (item.homePlayer?.number != 0){
                        holder.txtHomeNumberPlayer.text = "${item.homePlayer?.number}"
                    } else {
                        holder.txtHomeNumberPlayer.text = ""
                    }

                    if (item.awayPlayer?.number != 0){
                        holder.txtAwayNumberPlayer.text = "${item.awayPlayer?.number}"
                    } else {
                        holder.txtAwayNumberPlayer.text = ""
                    }
                    item.run {
                        holder.txtAwayFirstNamePlayer.text = awayPlayer?.firstName
                        holder.txtAwayLastNamePlayer.text = awayPlayer?.lastName
                    }
                    holder.imgHomePlayer.loadCircleLogo(item.homePlayer?.avatar, R.drawable.ic_placeholder_player)
                    holder.imgAwayPlayer.loadCircleLogo(item.awayPlayer?.avatar, R.drawable.ic_placeholder_player)
                }
            }
        }

        // Scale rows are filled here, after the when above, because that when handles only header
        // and player items.
        if (holder is ScaleHolder) {
            when (item) {
                is ScaleModel -> {
                    holder.txtHomeValue.text = "${item.home}"
                    holder.txtAwayValue.text = "${item.away}"
                    holder.txtDescription.text = item.description
                    // The bar is updated only when both sides have a value; otherwise it keeps its
                    // settings from the previous binding of this holder.
                    if (item.home != null && item.away != null) {
                        handlingSeekBar(holder.sbPercent, item.home, item.away)
                    }
                }
                is BestPlayersScaleModel -> {
                    holder.txtHomeValue.text = item.home?.format(2)
                    holder.txtAwayValue.text = item.away?.format(2)
                    holder.txtDescription.text = item.description
                    if (item.home != null && item.away != null) {
                        // Float values are scaled by 100 and truncated to Int for the bar; for
                        // example, 1.25 and 0.75 become 125 and 75, giving a max of 200 and a
                        // progress of 125.
                        handlingSeekBar(holder.sbPercent, (item.home * 100).toInt(),
                                (item.away * 100).toInt())
                    }
                }
            }
        }
    }

    /**
     * Sets the bar so that its filled part shows home as a share of home plus away.
     */
    private fun handlingSeekBar(bar: SeekBar, home: Int, away: Int) {
        // When neither side is above zero, the bar is given a max of 2 and a progress of 1, which
        // puts it halfway, and it is disabled.
        if (home <= 0 && away <= 0) {
            bar.max = 2
            bar.progress = 1
            bar.isEnabled = false
        } else {
            // For example, home 3 and away 1 give a max of 4 and a progress of 3, which fills
            // three quarters of the bar.
            bar.max = home + away
            bar.progress = home
            // The thumb is hidden when either side is 0, so an empty or full bar shows no marker.
            bar.setThumbShown(home != 0 && away != 0)
        }
    }

    // Always use a dot as the decimal separator, whatever the locale.
    private fun Float.format(digits: Int) = java.lang.String.format("%.${digits}f", this).replace(",", ".")

    private fun getItem(position: Int) = data[position]
}
