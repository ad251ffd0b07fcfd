/*
 * Fills one RecyclerView row with a ForecastModel: the forecast time, the two team names (with the
 * score once the match is live or finished), like and comment counts, a status marker, the stake
 * and an outcome line styled by BetState. Click handlers are attached once in init, and they read
 * the model field that bind replaces. bind must therefore run before any tap can reach either
 * listener. Taps on the team names pass the match to openMatchListener, and taps on the buy view
 * pass the whole model to buySubscriptionListener.
 */
package com.valvorix.bi.holders.forecast

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.type.BetState
import com.valvorix.bi.type.MatchState
import com.valvorix.bi.ui.BettyTextView
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.visible
import com.valvorix.bi.utils.TimeUtils
import kotlinx.android.extensions.LayoutContainer

class ForecastPaywalledProfileHolder(
    override val containerView: View,
    private val openMatchListener: (NewMatchModel) -> Unit,
    private val buySubscriptionListener: (ForecastModel) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Set only by bind. A tap before the first bind throws, because the lateinit field is still
     * unset. Rebinding a recycled holder swaps it, so the click handlers always report the item
     * shown now.
     */
    private lateinit var model: ForecastModel

    /**
     * Listeners are set once per holder rather than on every bind, because they read the current
     * model when clicked.
     */
    init {
        itemView.apply {
            findViewById<TextView>(R.id.txtTeams).setOnClickListener {
                openMatchListener.invoke(model.match)
            }
            findViewById<TextView>(R.id.txtBuySubscription).setOnClickListener {
                buySubscriptionListener.invoke(model)
            }
        }
    }

    fun bind(model: ForecastModel) {
        this.model = model
        itemView.apply {
            findViewById<TextView>(R.id.txtTime).text = TimeUtils.showTimeForecast(resources, model.ctime)
            findViewById<TextView>(R.id.txtTeams).text =
                if (model.match.state == MatchState.LIVE || model.match.state == MatchState.FINISHED) {
                    resources.getString(
                        R.string.two_matches_with_score,
                        model.match.homeTeam.team.name,
                        model.match.awayTeam.team.name,
                        model.match.homeTeam.score,
                        model.match.awayTeam.score
                    )
                } else {
                    resources.getString(
                        R.string.two_matches, model.match.homeTeam.team.name,
                        model.match.awayTeam.team.name
                    )
                }
            findViewById<TextView>(R.id.txtLike).text = model.likesCount.toString()
            findViewById<TextView>(R.id.txtComments).text = model.commentsCount.toString()

            // The status view is shown only for WIN, LOSE and RETURN, each with its own
            // background. Every other state hides it, because a recycled row keeps whatever
            // visibility it had before.
            when (model.state) {
                BetState.WIN -> {
                    findViewById<View>(R.id.vStatus).visible(true)
                    findViewById<View>(R.id.vStatus).background = ContextCompat.getDrawable(context, R.drawable.bg_forecast_status_success)
                }
                BetState.LOSE -> {
                    findViewById<View>(R.id.vStatus).visible(true)
                    findViewById<View>(R.id.vStatus).background = ContextCompat.getDrawable(context, R.drawable.bg_forecast_status_fail)
                }
                BetState.RETURN -> {
                    findViewById<View>(R.id.vStatus).visible(true)
                    findViewById<View>(R.id.vStatus).background = ContextCompat.getDrawable(context, R.drawable.bg_forecast_status_cancel)
                }
                else -> findViewById<View>(R.id.vStatus).visible(false)
            }

            findViewById<BettyTextView>(R.id.txtForecast).text = context.getString(R.string.forecast_bet, model.amount)

            // Outcome text. RETURN repeats the stake, WIN shows amountWin, and LOSE shows the
            // stake minus amountWin. Any other state shows the projected payout.
            when (model.state) {
                BetState.RETURN -> {
                    findViewById<BettyTextView>(R.id.txtBenefit).text = context.getString(R.string.forecast_bet, model.amount)
                }
                BetState.LOSE -> {
                    when {
                        // A zero amountWin means the whole stake was lost, so amount is shown as
                        // it is, using the integer format.
                        model.amountWin == 0.0f -> findViewById<BettyTextView>(R.id.txtBenefit).text = context.getString(R.string.forecast_loss_int, model.amount)
                        // The remainder of 1 tests whether amountWin is a whole number. For
                        // example, amount 100 and amountWin 40.0 give 100 - 40 = 60 with the
                        // integer format, while amountWin 40.5 gives 59.5 with the float format.
                        model.amountWin % 1 == 0.0f -> findViewById<BettyTextView>(R.id.txtBenefit).text =
                            context.getString(R.string.forecast_loss_int, model.amount - model.amountWin.toInt())
                        else -> findViewById<BettyTextView>(R.id.txtBenefit).text = context.getString(R.string.forecast_loss_float, model.amount - model.amountWin)
                    }
                }
                BetState.WIN -> findViewById<BettyTextView>(R.id.txtBenefit).text = context.getString(R.string.forecast_benefit_counted, model.amountWin)
                else -> findViewById<BettyTextView>(R.id.txtBenefit).text = context.getString(R.string.forecast_benefit, (model.amount * model.rate).toInt())

            }

            // Each branch sets the background, visibility and colour, so a reused row never keeps
            // the previous item's styling. OPEN hides the outcome line. Any state other than WIN,
            // LOSE or OPEN (such as RETURN) gets the cancel background and the theme's
            // colorSubText.
            when (model.state) {
                BetState.WIN -> {
                    findViewById<BettyTextView>(R.id.txtForecast).setBackgroundResource(R.drawable.ic_state_success)
                    findViewById<BettyTextView>(R.id.txtBenefit).visible(true)
                    findViewById<BettyTextView>(R.id.txtBenefit).setTextColor(ContextCompat.getColor(context, R.color.colorStateSuccess))
                }
                BetState.LOSE -> {
                    findViewById<BettyTextView>(R.id.txtForecast).setBackgroundResource(R.drawable.ic_state_fail)
                    findViewById<BettyTextView>(R.id.txtBenefit).visible(true)
                    findViewById<BettyTextView>(R.id.txtBenefit).setTextColor(ContextCompat.getColor(context, R.color.colorStateFail))
                }
                BetState.OPEN -> {
                    findViewById<BettyTextView>(R.id.txtForecast).setBackgroundResource(R.drawable.ic_match_paywalled_forecast)
                    findViewById<BettyTextView>(R.id.txtBenefit).visible(false)
                    findViewById<BettyTextView>(R.id.txtBenefit).setTextColor(ContextCompat.getColor(context, R.color.colorForecastTime))
                }
                else -> {
                    findViewById<BettyTextView>(R.id.txtBenefit).visible(true)
                    findViewById<BettyTextView>(R.id.txtForecast).setBackgroundResource(R.drawable.ic_state_cancel)
                    findViewById<BettyTextView>(R.id.txtBenefit).setTextColor(context.getColorFromAttribute(R.attr.colorSubText))
                }
            }
        }
    }
}
