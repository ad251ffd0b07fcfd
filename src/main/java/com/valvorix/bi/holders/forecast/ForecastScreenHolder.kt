/*
 * Fills one forecast card view from a ForecastModel and wires its taps to the callbacks passed to
 * the constructor. The bind method writes every widget in one pass and reads the coefficient
 * format and the complained-forecast ids from PreferenceUtils. Private helpers build the bet info
 * text, decide whether the repeat-bet button shows, and switch the like widget between its two
 * looks. A like tap updates the model and the view first, then calls the like callback.
 */
package com.valvorix.bi.holders.forecast

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.type.BetState
import com.valvorix.bi.type.MatchState
import com.valvorix.bi.ui.ExpandableTextView
import com.valvorix.bi.ui.FormView
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.getColorIdFromAttribute
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

/**
 * Keeps only the root view and callbacks, so every widget is looked up again by id on each bind
 * and click.
 */
class ForecastScreenHolder(
    private val view: View,
    private val utils: PreferenceUtils,
    private val likeForecastListener: (ForecastModel, Boolean) -> Unit,
    private val openProfileListener: (ForecastModel) -> Unit,
    private val openMatchListener: (NewMatchModel) -> Unit,
    private val shareForecastListener: (ForecastModel) -> Unit,
    private val makeBetForecastListener: (ForecastModel) -> Unit

) {
    /**
     * Sets every widget's visibility as well as its content, so a view that was bound before does
     * not keep an earlier forecast's state.
     */
    fun bind(data: ForecastModel) {

        view.findViewById<ImageView>(R.id.ivAvatar).loadCircleLogo(
            data.user.avatar,
            R.drawable.ic_placeholder_player
        )
        view.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            openProfileListener(data)
        }

        // The unlock icon shows only for a forecast that is closed but not paywalled.
        view.findViewById<ImageView>(R.id.vUnlock).visible(data.isClosed && !data.isPaywalled)
        view.findViewById<TextView>(R.id.txtName).text = data.user.name
        view.findViewById<TextView>(R.id.txtName).setOnClickListener {
            openProfileListener(data)
        }
        // Locale-formatted values may use a comma as the decimal separator; always show a dot
        view.findViewById<TextView>(R.id.txtWinRate).text =
            view.context.getString(R.string.win_rate_with_value, data.user.winRate).replace(",", ".")
        view.findViewById<TextView>(R.id.txtWinRate).setOnClickListener {
            openProfileListener(data)
        }
        view.findViewById<TextView>(R.id.txtRoi).text =
            view.context.getString(R.string.roi_with_value, data.user.roi).replace(",", ".")
        view.findViewById<TextView>(R.id.txtRoi).setOnClickListener {
            openProfileListener(data)
        }


        // A null or empty bet history hides both the form strip and the divider above it.
        val isVisible = !data.user.betsStateList.isNullOrEmpty()
        view.findViewById<FormView>(R.id.vBetResults).visible(isVisible)
        view.findViewById<View>(R.id.vDivider2).visible(isVisible)
        if (isVisible) {
            view.findViewById<FormView>(R.id.vBetResults).setItems(data.user.betsStateList)
            view.findViewById<FormView>(R.id.vBetResults).setOnClickListener {
                openProfileListener(data)
            }
        }

        view.findViewById<FormView>(R.id.vBetResults).setOnClickListener {
            openProfileListener(data)
        }

        view.findViewById<TextView>(R.id.txtTime).text = TimeUtils.showTimeForecast(view.resources, data.ctime)


        // Uses the stored coefficient write type, so the rate text follows the format the user
        // picked.
        view.findViewById<TextView>(R.id.txtBetInfo).text = createBetInfoText(data, utils.coeffWriteType)

        // The ad container is hidden for every forecast bound here.
        view.findViewById<ConstraintLayout>(R.id.ltAdContainer).visible(false)

        // Live or finished matches add the score, for example home 2 and away 1 are passed after
        // the team names; other states show only the two names.
        view.findViewById<TextView>(R.id.txtTeams).text =
            if (data.match.state == MatchState.LIVE || data.match.state == MatchState.FINISHED)
                view.resources.getString(
                    R.string.two_matches_with_score,
                    data.match.homeTeam.team.name,
                    data.match.awayTeam.team.name,
                    data.match.homeTeam.score,
                    data.match.awayTeam.score
                )
            else
                view.resources.getString(
                    R.string.two_matches,
                    data.match.homeTeam.team.name,
                    data.match.awayTeam.team.name
                )
        view.findViewById<TextView>(R.id.txtTeams).setOnClickListener {
            openMatchListener(data.match)
        }

        // The comment is hidden when empty or when the user has complained about this forecast
        if (data.description.isNullOrEmpty() || utils.complainedForecasts.contains(data.id)) {
            view.findViewById<ExpandableTextView>(R.id.txtBetComment).visible(false)
        } else {
            // The null check above has already run; the let just gives the non-null text as it.
            data.description?.let {
                view.findViewById<ExpandableTextView>(R.id.txtBetComment).visible(true)
                view.findViewById<ExpandableTextView>(R.id.txtBetComment).setWhiteOverlay()
                view.findViewById<ExpandableTextView>(R.id.txtBetComment).text = it
                view.findViewById<ExpandableTextView>(R.id.txtBetComment).setExpandDisabled()
            }

        }

        // The button is hidden unless the forecast is still OPEN and has odds.
        if (isButtonBetInvisible(data)) {
            view.findViewById<TextView>(R.id.txtMakeBet).visible(false)
        } else {
            view.findViewById<TextView>(R.id.txtMakeBet).visible(true)
            view.findViewById<TextView>(R.id.txtMakeBet).text =
                view.context.getString(R.string.repeat_bet, data.odds?.let { getRateTitle(it.rate, utils.coeffWriteType) })
            view.findViewById<TextView>(R.id.txtMakeBet).setOnClickListener {
                makeBetForecastListener(data)
            }
        }

        view.findViewById<TextView>(R.id.txtLike).text = data.likesCount.toString()
        // Draws the like widget from the model's stored flag before any click changes it.
        setLiked(data.wasLiked)
        view.findViewById<TextView>(R.id.txtLike).setOnClickListener {
            // Likes are applied locally only for a logged-in user with a confirmed account.
            if (App.instance.user != null && App.instance.isConfirmedAccount()) {
                if (data.isLikeClickAvailable) {
                    // Blocks repeat taps: this holder never sets the flag back to true, so more
                    // taps do nothing until the model's flag is reset.
                    data.isLikeClickAvailable = false
                    val newLiked = !data.wasLiked
                    setLiked(newLiked)

                    data.wasLiked = newLiked

                    // The count changes at once on the screen, for example 5 likes become 6 on
                    // liking and go back to 5 on unliking, before the callback runs.
                    if (newLiked) data.likesCount += 1 else data.likesCount -= 1

                    view.findViewById<TextView>(R.id.txtLike).text = data.likesCount.toString()

                    likeForecastListener(data, newLiked)
                }
            } else {
                // Without a confirmed user, the model and view stay as they are and the callback
                // gets false.
                likeForecastListener(data, false)
            }
        }

        view.findViewById<TextView>(R.id.txtComments).text = data.commentsCount.toString()

        view.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            shareForecastListener(data)
        }

        // WIN, LOSE and RETURN each show the status strip with their own background; any other
        // state hides it.
        when (data.state) {
            BetState.WIN -> {
                view.findViewById<View>(R.id.vStatus).visible(true)
                view.findViewById<View>(R.id.vStatus).background =
                    ContextCompat.getDrawable(view.context, R.drawable.bg_forecast_status_success)
            }
            BetState.LOSE -> {
                view.findViewById<View>(R.id.vStatus).visible(true)
                view.findViewById<View>(R.id.vStatus).background =
                    ContextCompat.getDrawable(view.context, R.drawable.bg_forecast_status_fail)
            }
            BetState.RETURN -> {
                view.findViewById<View>(R.id.vStatus).visible(true)
                view.findViewById<View>(R.id.vStatus).background =
                    ContextCompat.getDrawable(view.context, R.drawable.bg_forecast_status_cancel)
            }
            else -> view.findViewById<View>(R.id.vStatus).visible(false)
        }
    }

    // Colors the bullet separator in the bet info text with the divider color
    private fun createBetInfoText(data: ForecastModel, coeffType: String): SpannableString {
        // The bet_info string takes the formatted rate and the forecast's full name.
        val fullText = view.context.getString(R.string.bet_info, getRateTitle(data.rate, coeffType), data.fullName)
        val spanText = SpannableString(fullText)
        // Colors only the first bullet, from its index to one past it; the formatted string must
        // contain a bullet for these indexes to be valid.
        spanText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.colorDivider)),
            fullText.indexOf('•'),
            fullText.indexOf('•') + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanText
    }



    /**
     * True when the forecast is no longer OPEN or has no odds, for example a WIN forecast or an
     * OPEN one with null odds.
     */
    private fun isButtonBetInvisible(data: ForecastModel) =
        (data.state != BetState.OPEN || data.odds == null)

    /**
     * Liked uses the theme's colorPrimary and the selected thumb icon; not liked uses colorSubText
     * and the plain icon, both placed at the start side.
     */
    private fun setLiked(liked: Boolean) {
        if (liked) {
            view.findViewById<TextView>(R.id.txtLike).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    view.context.getColorIdFromAttribute(R.attr.colorPrimary)
                )
            )
            view.findViewById<TextView>(R.id.txtLike).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(view.context, R.drawable.ic_thumb_up_selected_forecast),
                null,
                null,
                null
            )
        } else {
            view.findViewById<TextView>(R.id.txtLike).setTextColor(
                ContextCompat.getColor(
                    view.context,
                    view.context.getColorIdFromAttribute(R.attr.colorSubText)
                )
            )
            view.findViewById<TextView>(R.id.txtLike).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(view.context, R.drawable.ic_thumb_up_forecast),
                null,
                null,
                null
            )
        }
    }

}
