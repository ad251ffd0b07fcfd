/*
 * Shows one forecast row in a RecyclerView. init wires click listeners once per holder, and bind
 * copies the forecast's author stats, match, counts and bet outcome into the views. The author's
 * avatar, name, win rate, ROI and bet form open the profile. The teams line opens the match, and
 * the subscription button starts a purchase. isMatch is fixed when the holder is built and decides
 * whether the teams line appears at all.
 */
package com.valvorix.bi.holders.forecast

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.type.BetState
import com.valvorix.bi.type.MatchState
import com.valvorix.bi.ui.FormView
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible
import kotlinx.android.extensions.LayoutContainer

class ForecastPaywalledHolder(
    override val containerView: View,
    private val isMatch: Boolean,
    private val openProfileListener: (ForecastModel) -> Unit,
    private val openMatchListener: (NewMatchModel) -> Unit,
    private val buySubscriptionListener: (ForecastModel) -> Unit
) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    /**
     * Set by bind and read by the click listeners when tapped, so a recycled holder always acts on
     * its newest forecast. A click before the first bind throws.
     */
    private lateinit var model: ForecastModel

    /**
     * The listeners read model lazily, so they need no rewiring when bind runs again.
     */
    init {

        itemView.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            openProfileListener.invoke(model)
        }

        itemView.findViewById<TextView>(R.id.txtName).setOnClickListener {
            openProfileListener.invoke(model)
        }

        itemView.findViewById<TextView>(R.id.txtWinRate).setOnClickListener {
            openProfileListener.invoke(model)
        }

        itemView.findViewById<TextView>(R.id.txtRoi).setOnClickListener {
            openProfileListener.invoke(model)
        }

        itemView.findViewById<FormView>(R.id.vBetResults).setOnClickListener {
            openProfileListener.invoke(model)
        }

        // This only fires when isMatch is false, since otherwise bind hides the teams line.
        itemView.findViewById<TextView>(R.id.txtTeams).setOnClickListener {
            openMatchListener.invoke(model.match)
        }

        itemView.findViewById<TextView>(R.id.txtBuySubscription).setOnClickListener {
            buySubscriptionListener.invoke(model)
        }

    }

    fun bind(model: ForecastModel) {
        this.model = model

        itemView.findViewById<ImageView>(R.id.ivAvatar)
            .loadCircleLogo(model.user.avatar, R.drawable.ic_placeholder_player)

        itemView.findViewById<TextView>(R.id.txtName).text = model.user.name
        // Every comma in the formatted string becomes a point, so a value rendered as 55,5 shows
        // as 55.5. Any comma in the template text is replaced too.
        itemView.findViewById<TextView>(R.id.txtWinRate).text = itemView.context.getString(
            R.string.win_rate_with_value,
            model.user.winRate
        ).replace(",", ".")

        itemView.findViewById<TextView>(R.id.txtRoi).text = itemView.context.getString(
            R.string.roi_with_value,
            model.user.roi
        ).replace(",", ".")

        // A null or an empty list hides the form view and its divider together.
        val hasBets = !model.user.betsStateList.isNullOrEmpty()

        itemView.findViewById<FormView>(R.id.vBetResults).visible(hasBets)
        itemView.findViewById<View>(R.id.vDivider2).visible(hasBets)

        // setItems is called only with a non-empty list. A hidden FormView keeps whatever items an
        // earlier bind gave it.
        if (hasBets) {
            itemView.findViewById<FormView>(R.id.vBetResults).setItems(model.user.betsStateList)
        }

        itemView.findViewById<TextView>(R.id.txtTime).text =
            TimeUtils.showTimeForecast(itemView.resources, model.ctime)

        // For a LIVE or FINISHED match, the line shows team names plus both scores, for example
        // names then 2 and 1. Any other state shows only the names.
        if (!isMatch) {
            itemView.findViewById<TextView>(R.id.txtTeams).visible(true)
            itemView.findViewById<TextView>(R.id.txtTeams).text =
                if (model.match.state == MatchState.LIVE || model.match.state == MatchState.FINISHED) {
                    itemView.resources.getString(
                        R.string.two_matches_with_score,
                        model.match.homeTeam.team.name,
                        model.match.awayTeam.team.name,
                        model.match.homeTeam.score,
                        model.match.awayTeam.score
                    )
                } else {
                    itemView.resources.getString(
                        R.string.two_matches,
                        model.match.homeTeam.team.name,
                        model.match.awayTeam.team.name
                    )
                }
        } else {
            itemView.findViewById<TextView>(R.id.txtTeams).visible(false)
        }

        // Counts are shown as plain integers with no formatting.
        itemView.findViewById<TextView>(R.id.txtLike).text = model.likesCount.toString()
        itemView.findViewById<TextView>(R.id.txtComments).text = model.commentsCount.toString()

        // WIN, LOSE and RETURN each show the status view with their own background. Any other
        // state hides it, so a reused row does not keep a previous outcome's colour.
        when (model.state) {
            BetState.WIN -> {
                itemView.findViewById<View>(R.id.vStatus).visible(true)
                itemView.findViewById<View>(R.id.vStatus).background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_forecast_status_success
                )
            }
            BetState.LOSE -> {
                itemView.findViewById<View>(R.id.vStatus).visible(true)
                itemView.findViewById<View>(R.id.vStatus).background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_forecast_status_fail
                )
            }
            BetState.RETURN -> {
                itemView.findViewById<View>(R.id.vStatus).visible(true)
                itemView.findViewById<View>(R.id.vStatus).background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_forecast_status_cancel
                )
            }
            else -> {
                itemView.findViewById<View>(R.id.vStatus).visible(false)
            }
        }

    }
}
