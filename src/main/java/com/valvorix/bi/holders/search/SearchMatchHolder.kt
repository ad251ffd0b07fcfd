/*
 * Binds one match result in a search list and reports row taps and favourite-star taps through the
 * two callbacks. `bind` stores the model and first sets `txtTime` to the start date plus the state
 * title. The `when` on `MatchState` then shows or hides the live badge, star, odds block and
 * scores, and may replace `txtTime` with a bets-count line. After that, it fills odds, penalty
 * markers, names, scores and logos. Both click handlers read the model saved by the latest `bind`,
 * so `bind` must run before any tap.
 */
package com.valvorix.bi.holders.search

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.model.search.SearchMatchModel
import com.valvorix.bi.type.MatchState
import com.valvorix.bi.ui.MinAndMaxLenghtFilter
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.getTitleRes
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_search_match.view.*

class SearchMatchHolder(
    override val containerView: View,
    private val openMatchClickListener: (SearchMatchModel) -> Unit,
    private val favoritesClickListener: (id: String, type: SubscribeEnum, isFavorite: Boolean) -> Unit,
    private val utils: PreferenceUtils
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    // Written only by `bind` and read by both click handlers; a tap before the first `bind` throws
    // because this `lateinit` is still unset.
    private lateinit var model: SearchMatchModel

    init {
        itemView.setOnClickListener {
            openMatchClickListener(model)
        }
        itemView.imgSubscribe.setOnClickListener {
            // The star is toggled before the callback runs: the view and the model flag change
            // first. Rebinding this same model object later then shows the new state.
            val selected = !model.viewerHasInFavorites
            itemView.imgSubscribe.isActivated = selected
            model.viewerHasInFavorites = selected
            favoritesClickListener(model.id, SubscribeEnum.MATCH, selected)
        }
    }

    fun bind(model: SearchMatchModel) = with(itemView) {
        this@SearchMatchHolder.model = model
        // Baseline text for every state. LIVE always overwrites it, and NOT_STARTED overwrites it
        // only when `betsCount` is non-zero.
        txtTime.text = context.getString(
            R.string.match_start_time_and_status,
            TimeUtils.showDate(model.startTime.toLong()),
            context.getString(model.state.getTitleRes())
        )

        when (model.state) {
            MatchState.LIVE -> {
                txtLive.visible(true)
                imgSubscribe.visible(true)
                llBets.visible(!model.odds.isNullOrEmpty())
                txtScoreTeamFirst.visible(true)
                txtScoreTeamSecond.visible(true)

                // With no bets the row still shows the minute and the state title. Otherwise the
                // plural resource picks its form from `betsCount`.
                val str = if (model.betsCount == 0) {
                    SpannableString(context.getString(
                        R.string.count_of_bets_live_mock,
                        model.minute,
                        context.getString(model.state.getTitleRes())
                    ))
                } else {
                    SpannableString(resources.getQuantityString(
                        R.plurals.count_of_bets_live,
                        model.betsCount,
                        model.minute,
                        model.betsCount
                    ))
                }
                // Colour the leading minute value and the character after it
                val startText = model.minute.toString().length + 1
                // Worked example: minute 45 gives `startText` = 2 + 1 = 3, so the active colour
                // covers characters 0 to 2.
                str.setSpan(
                    ForegroundColorSpan(context.getColorFromAttribute(R.attr.colorActive)),
                    0,
                    startText,
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )
                txtTime.text = str
            }
            MatchState.NOT_STARTED -> {
                txtLive.visible(false)
                imgSubscribe.visible(true)
                llBets.visible(!model.odds.isNullOrEmpty())
                txtScoreTeamFirst.visible(false)
                txtScoreTeamSecond.visible(false)

                if (model.betsCount != 0) {
                    // Minute 0 means the row shows the start date with the bet count. A non-zero
                    // minute reuses the live plural text with the minute.
                    val betsCount = if (model.minute == 0) {
                        resources.getQuantityString(
                            R.plurals.count_of_bets_not_started,
                            model.betsCount,
                            TimeUtils.showDate(model.startTime.toLong()),
                            model.betsCount
                        )
                    } else {
                        resources.getQuantityString(
                            R.plurals.count_of_bets_live,
                            model.betsCount,
                            model.minute,
                            model.betsCount
                        )
                    }
                    txtTime.text = betsCount
                }
            }
            // Finished matches keep their scores visible but hide the star and odds, so no
            // favourite toggle is offered.
            MatchState.FINISHED -> {
                txtLive.visible(false)
                imgSubscribe.visible(false)
                llBets.visible(false)
                txtScoreTeamFirst.visible(true)
                txtScoreTeamSecond.visible(true)
            }
            MatchState.POSTPONED,
            MatchState.CANCELED -> {
                txtLive.visible(false)
                imgSubscribe.visible(false)
                llBets.visible(false)
                txtScoreTeamFirst.visible(false)
                txtScoreTeamSecond.visible(false)
            }
            else -> {
            }
        }

        // Penalty markers are set from the team data in every state, including ones where the
        // scores are hidden.
        txtPenaltyFirst.visible(model.homeTeam.penaltyWin)
        txtPenaltySecond.visible(model.awayTeam.penaltyWin)

        imgSubscribe.isActivated = model.viewerHasInFavorites
        txtRateTeamFirst.filters = arrayOf<InputFilter>(MinAndMaxLenghtFilter(5))
        txtRateDraw.filters = arrayOf<InputFilter>(MinAndMaxLenghtFilter(5))
        txtRateTeamSecond.filters = arrayOf<InputFilter>(MinAndMaxLenghtFilter(5))
        // Holders are reused, so every `bind` resets all three rates. Without this, an odds type
        // missing from this match would keep the previous row's value.
        txtRateTeamFirst.text = "-"
        txtRateDraw.text = "-"
        txtRateTeamSecond.text = "-"
        // Null odds leave the rate views at the layout's "-". Only the three known types are shown;
        // other types are ignored. A later entry of the same type overwrites an earlier one.
        model.odds?.forEach {
            when (it.type) {
                "home_team_win" -> {
                    // The rate format comes from the `coeffWriteType` preference, read again on
                    // each `bind`.
                    txtRateTeamFirst.text = getRateTitle(it.rate, utils.coeffWriteType)
                }
                "away_team_win" -> {
                    txtRateTeamSecond.text = getRateTitle(it.rate, utils.coeffWriteType)
                }
                "draw" -> {
                    txtRateDraw.text = getRateTitle(it.rate, utils.coeffWriteType)
                }
            }
        }

        txtTeamFirst.text = model.homeTeam.team.name
        txtTeamSecond.text = model.awayTeam.team.name
        // Scores are written in every state, even when the `when` above has hidden these views.
        txtScoreTeamFirst.text = model.homeTeam.score.toString()
        txtScoreTeamSecond.text = model.awayTeam.score.toString()
        imgTeamFirst.loadCircleLogo(
            model.homeTeam.team.logo,
            R.drawable.ic_placeholder_team
        )
        imgTeamSecond.loadCircleLogo(
            model.awayTeam.team.logo,
            R.drawable.ic_placeholder_team
        )
    }
}
