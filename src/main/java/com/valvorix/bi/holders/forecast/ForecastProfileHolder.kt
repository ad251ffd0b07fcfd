/*
 * Renders one forecast, a stake on a match outcome, as a row in a RecyclerView list and turns taps
 * on it into calls to the callbacks passed to the constructor. All click listeners are set once in
 * init and read the mutable model field at tap time, so bind must have run before any tap arrives.
 * Each bind stores the new model and rewrites every view from it, hiding the optional parts
 * (comment, bet button, ad block, status strip) when they do not apply. The like tap changes the
 * model and the view at once and only then tells the listener, while setLiked is shared by bind,
 * the like tap and the owner.
 */
package com.valvorix.bi.holders.forecast

import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.type.BetState
import com.valvorix.bi.type.MatchState
import com.valvorix.bi.ui.ExpandListener
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.getColorIdFromAttribute
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.visible
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_forecast_profile.view.*

class ForecastProfileHolder(
    override val containerView: View,
    private val utils: PreferenceUtils,
    private val openForecastListener: (ForecastModel, Int) -> Unit,
    private val forecastComplaintListener: (ForecastModel) -> Unit,
    internal val likeForecastListener: (ForecastModel, Boolean) -> Unit,
    private val openMatchListener: (NewMatchModel) -> Unit,
    private val shareForecastListener: (ForecastModel) -> Unit,
    private val makeBetForecastListener: (ForecastModel) -> Unit,
    private val expandForecastListener: (Boolean, Int) -> Unit,
    private val openSponsorLinkListener: (AdsModel, String) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    companion object

    // Set only by bind; any listener that fires before the first bind reads it uninitialised and
    // throws UninitializedPropertyAccessException.
    internal lateinit var model: ForecastModel

    init {
        itemView.setOnClickListener {
            // The position is read at tap time, so it matches where the row is now, and can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            openForecastListener(model, adapterPosition)
        }

        // Complaints are only offered for forecasts of other users
        itemView.setOnLongClickListener {
            if (model.user.id != App.instance.user?.userId) {
                forecastComplaintListener(model)
            }
            // Returns true in both cases, so the long press is consumed even when no complaint is
            // sent.
            true
        }

        itemView.txtTeams.setOnClickListener {
            openMatchListener(model.match)
        }

        itemView.txtBetComment.setOnExpandClickListener(object : ExpandListener() {
            override fun onExpand(z: Boolean) {
                // Passes the expanded flag with the row position to expandForecastListener.
                expandForecastListener(z, adapterPosition)
            }
        })

        itemView.txtMakeBet.setOnClickListener {
            makeBetForecastListener(model)
        }

        itemView.txtLike.setOnClickListener {
            // Only a logged-in, confirmed account changes the like state; otherwise the listener
            // gets false and the model and view stay untouched.
            if (App.instance.user != null && App.instance.isConfirmedAccount()) {
                if (model.isLikeClickAvailable) {
                    // The flag blocks repeated taps; this holder never sets it back to true, so
                    // further taps do nothing until it is true again.
                    model.isLikeClickAvailable = false
                    // Optimistic toggle, e.g. likesCount 5 and wasLiked false gives isLiked true,
                    // count 6 and text "6" before likeForecastListener(model, true) runs.
                    val isLiked = !model.wasLiked
                    setLiked(isLiked)
                    model.wasLiked = isLiked
                    if (isLiked) {
                        model.likesCount++
                    } else {
                        model.likesCount--
                    }
                    itemView.txtLike.text = model.likesCount.toString()
                    likeForecastListener(model, isLiked)
                }
            } else {
                likeForecastListener(model, false)
            }
        }

        itemView.ivShare.setOnClickListener {
            shareForecastListener(model)
        }
    }

    fun bind(model: ForecastModel) {
        this.model = model

        with(itemView) {
            txtTime.text = TimeUtils.showTimeForecast(resources, model.ctime)

            txtBetInfo.text = createBetInfoText(model, utils.coeffWriteType)

            // The score is added only for live or finished matches; every other state shows the
            // two team names alone.
            txtTeams.text = when (model.match.state) {
                MatchState.LIVE, MatchState.FINISHED -> resources.getString(
                    R.string.two_matches_with_score,
                    model.match.homeTeam.team.name,
                    model.match.awayTeam.team.name,
                    model.match.homeTeam.score,
                    model.match.awayTeam.score
                )
                else -> resources.getString(
                    R.string.two_matches,
                    model.match.homeTeam.team.name,
                    model.match.awayTeam.team.name
                )
            }

            // The comment is hidden when it is empty or when this forecast's id is in the stored
            // list of complained forecasts.
            if (!model.description.isNullOrEmpty() && !utils.complainedForecasts.contains(model.id)) {
                val description = model.description
                // The local copy gives a non-null type that the model property itself cannot be
                // smart-cast to.
                if (description != null) {
                    txtBetComment.visible(true)
                    txtBetComment.setWhiteOverlay()
                    txtBetComment.setText(description)
                }
            } else {
                txtBetComment.visible(false)
            }

            // The repeat-bet button shows only for an OPEN forecast that has odds, and its label
            // is the odds rate written in the user's coefficient format.
            if (isButtonBetInvisible(model)) {
                txtMakeBet.visible(false)
            } else {
                txtMakeBet.visible(true)
                txtMakeBet.text = context.getString(
                    R.string.repeat_bet,
                    model.odds?.rate?.let { getRateTitle(it, utils.coeffWriteType) })
            }

            if (model.sponsored && isAdAvailable(model.adsModel)) {
                // The !! throws on a null adsModel, so this branch needs isAdAvailable to reject
                // null.
                setAd(model.adsModel!!)
                ltAdContainer.visible(true)
            } else {
                ltAdContainer.visible(false)
            }

            txtLike.text = model.likesCount.toString()

            setLiked(model.wasLiked)

            txtComments.text = model.commentsCount.toString()

            // WIN, LOSE and RETURN each get their own status background, and any other state hides
            // the strip.
            when (model.state) {
                BetState.WIN -> {
                    vStatus.visible(true)
                    vStatus.background =
                        ContextCompat.getDrawable(context, R.drawable.bg_forecast_status_success)
                }

                BetState.LOSE -> {
                    vStatus.visible(true)
                    vStatus.background =
                        ContextCompat.getDrawable(context, R.drawable.bg_forecast_status_fail)
                }

                BetState.RETURN -> {
                    vStatus.visible(true)
                    vStatus.background =
                        ContextCompat.getDrawable(context, R.drawable.bg_forecast_status_cancel)
                }

                else -> {
                    vStatus.visible(false)
                }
            }

            txtForecast.text = context.getString(R.string.forecast_bet, model.amount)

            // Benefit text by state: WIN shows amountWin; RETURN shows the stake again; any other
            // state shows the possible win.
            when (model.state) {
                BetState.WIN -> {
                    txtBenefit.text =
                        context.getString(R.string.forecast_benefit_counted, model.amountWin)
                }

                BetState.LOSE -> {
                    when {
                        // LOSE with amountWin 0 shows the whole stake as lost; a whole amountWin
                        // such as 30 with amount 100 shows 70 through the int string, and 30.5
                        // shows 69.5 through the float string.
                        model.amountWin == 0f -> {
                            txtBenefit.text =
                                context.getString(R.string.forecast_loss_int, model.amount)
                        }

                        model.amountWin % 1 == 0f -> {
                            txtBenefit.text =
                                context.getString(
                                    R.string.forecast_loss_int,
                                    model.amount - model.amountWin.toInt()
                                )
                        }

                        else -> {
                            txtBenefit.text =
                                context.getString(
                                    R.string.forecast_loss_float,
                                    model.amount - model.amountWin
                                )
                        }
                    }
                }
                BetState.RETURN -> {
                    txtBenefit.text =
                        context.getString(R.string.forecast_bet, model.amount)
                }
                else -> {
                    // The possible win is truncated, not rounded: amount 100 at rate 1.857 gives
                    // 185.7, shown as 185.
                    txtBenefit.text = context.getString(
                        R.string.forecast_benefit,
                        (model.amount * model.rate).toInt()
                    )
                }
            }

            // Only WIN, LOSE and OPEN have their own icon and colour; RETURN and any other state
            // share the cancel icon and the sub-text colour.
            when (model.state) {
                BetState.WIN -> {
                    txtForecast.setBackgroundResource(R.drawable.ic_state_success)
                    txtBenefit.setTextColor(ContextCompat.getColor(context, R.color.colorStateSuccess))
                }

                BetState.LOSE -> {
                    txtForecast.setBackgroundResource(R.drawable.ic_state_fail)
                    txtBenefit.setTextColor(ContextCompat.getColor(context, R.color.colorStateFail))
                }

                BetState.OPEN -> {
                    txtForecast.setBackgroundResource(R.drawable.ic_match_live)
                    txtBenefit.setTextColor(ContextCompat.getColor(context, R.color.colorForecastTime))
                }

                else -> {
                    txtForecast.setBackgroundResource(R.drawable.ic_state_cancel)
                    txtBenefit.setTextColor(context.getColorFromAttribute(R.attr.colorSubText))
                }
            }
        }
    }

    // Called from every bind of a sponsored row, so the impression of the native custom template
    // ad, when present, is recorded again each time the row is rebound.
    private fun setAd(adsModel: AdsModel) {
        with(itemView) {
            adsModel.nativeCustomTemplateAd?.recordImpression()

            ltAdContainer.run {
                // SRC_ATOP paints the ad colour over the container's background shapes and keeps
                // their transparency.
                background.setColorFilter(
                    getColorFromCode(adsModel.color),
                    PorterDuff.Mode.SRC_ATOP
                )
                setOnClickListener {
                    openSponsorLinkListener(adsModel, "betday")
                }
            }

            imgAdLogo.loadLogo(adsModel.image, R.color.transparent)
            txtAdTitle.text = adsModel.text

            imgAdQuestion.setOnClickListener {
                // Each tap builds a new popup below the ad block; it closes on a tap on its
                // content or, being outside-touchable and focusable, on a tap outside it.
                val window = PopupWindow().apply {
                    val popupTextView = View.inflate(
                        context,
                        R.layout.popup_ad_description,
                        null
                    )
                    contentView = popupTextView
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    isOutsideTouchable = true
                    isFocusable = true
                    contentView.setOnClickListener { dismiss() }
                }
                window.showAsDropDown(ltAdContainer)
            }
        }
    }

    // Builds the bet line from the bet_info string with the formatted rate and the outcome name,
    // then styles it with spans.
    private fun createBetInfoText(model: ForecastModel, coeffType: String): SpannableString {
        with(itemView) {
            var strBetInfo =
                context.getString(
                    R.string.bet_info,
                    getRateTitle(model.rate, coeffType),
                    model.fullName
                )
            if (model.isClosed) {
                // The added space is index 0, which the ImageSpan below replaces with the
                // closed-forecast icon; the tab keeps the text apart from the icon.
                strBetInfo = " \t$strBetInfo"
            }
            val spannable = SpannableString(strBetInfo)
            if (model.isClosed) {
                spannable.setSpan(
                    ImageSpan(context, R.drawable.ic_closed_forecast, ImageSpan.ALIGN_BASELINE),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            val colorOutcome = ContextCompat.getColor(context, R.color.colorDivider)
            // Only the first "•" in the built text is coloured; the bet_info result has to contain
            // one, or indexOf yields -1 for the span start.
            spannable.setSpan(
                ForegroundColorSpan(colorOutcome),
                spannable.indexOf("•"),
                spannable.indexOf("•") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }
    }

    // True when the forecast is no longer OPEN or has no odds to repeat the bet with.
    private fun isButtonBetInvisible(model: ForecastModel) =
        model.state != BetState.OPEN || model.odds == null

    // Liked uses the theme's primary colour and the selected thumb icon, unliked uses the sub-text
    // colour and the plain icon; the icon is set as the start drawable, so it sits to the right in
    // right-to-left layouts.
    internal fun setLiked(liked: Boolean) {
        with(itemView) {
            if (liked) {
                txtLike.setTextColor(
                    ContextCompat.getColor(context, context.getColorIdFromAttribute(R.attr.colorPrimary))
                )
                txtLike.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_thumb_up_selected_forecast),
                    null,
                    null,
                    null
                )
            } else {
                txtLike.setTextColor(
                    ContextCompat.getColor(
                        context, context.getColorIdFromAttribute(R.attr.colorSubText)
                    )
                )
                txtLike.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_thumb_up_forecast),
                    null,
                    null,
                    null
                )
            }
        }
    }
}
