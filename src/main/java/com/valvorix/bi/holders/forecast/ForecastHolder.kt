/*
 * View holder for one forecast row in a RecyclerView. The init block attaches every click handler
 * once, and each handler reads the lateinit model, so bind must run before any tap reaches them.
 * bind copies the author, stats, bet text, match, comment, like and status data into the views,
 * and it sets every optional view visible or hidden on each call so a recycled row keeps nothing
 * from its last item. Liking updates the model in place and then notifies the caller.
 * createBetInfoText builds the styled bet line, and setAd fills the sponsor block.
 */
package com.valvorix.bi.holders.forecast

import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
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
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.getColorIdFromAttribute
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.visible
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_forecast.*

class ForecastHolder(override val containerView: View,
                            private val isMatch: Boolean,
                            private val utils: PreferenceUtils,
                            private val openForecastListener: (ForecastModel, Int) -> Unit,
                            private val forecastComplaintListener: (ForecastModel) -> Unit,
                            private val likeForecastListener: (ForecastModel, Boolean) -> Unit,
                            private val openProfileListener: (ForecastModel) -> Unit,
                            private val openMatchListener: (NewMatchModel) -> Unit,
                            private val shareForecastListener: (ForecastModel) -> Unit,
                            private val makeBetForecastListener: (ForecastModel) -> Unit,
                            private val openSponsorLinkListener: (AdsModel, String) -> Unit,
                            private val expandForecastListener: (Boolean, Int) -> Unit): RecyclerView.ViewHolder(containerView), LayoutContainer {

    companion object {}

    init {
        // adapterPosition is read at tap time, not at bind time, so the row's current position is
        // passed even after items move.
        itemView.setOnClickListener { openForecastListener(model, adapterPosition) }
        itemView.setOnLongClickListener{
            // A complaint is offered only for forecasts by another user. Returning true consumes
            // the long press.
            if(model.user.id != App.instance.user?.userId)
                forecastComplaintListener(model)
            true
        }
        ivAvatar.setOnClickListener { openProfileListener(model) }
        txtName.setOnClickListener { openProfileListener(model) }
        txtWinRate.setOnClickListener { openProfileListener(model) }
        txtRoi.setOnClickListener { openProfileListener(model) }
        vBetResults.setOnClickListener { openProfileListener(model) }
        txtTeams.setOnClickListener { openMatchListener(model.match) }
        txtLike.setOnClickListener {
            // Only a signed-in, confirmed account toggles the like here. Any other user gets
            // likeForecastListener(model, false) and the model is left unchanged.
            if(App.instance.user != null && App.instance.isConfirmedAccount()) {
                // The flag is cleared here and nothing in this holder sets it back, so later taps
                // do nothing until other code re-enables it. Example: likesCount 5 and wasLiked
                // false give liked true and a shown count of 6.
                if (model.isLikeClickAvailable) {
                    model.isLikeClickAvailable = false
                    val liked = !model.wasLiked
                    setLiked(liked)
                    model.wasLiked = liked
                    if (liked) model.likesCount++ else model.likesCount--
                    txtLike.text = model.likesCount.toString()
                    likeForecastListener(model, liked)
                }
            }else
                likeForecastListener(model, false)
        }
        ivShare.setOnClickListener { shareForecastListener(model) }
        txtMakeBet.setOnClickListener { makeBetForecastListener(model) }

        txtBetComment.setOnExpandClickListener(object : ExpandListener() {
            override fun onExpand(expand: Boolean) {
                // Reports the new expand state with the row's current position.
                expandForecastListener(expand, adapterPosition)
            }
        })
    }

    // Reading this before the first bind throws UninitializedPropertyAccessException. Each bind
    // replaces it, so handlers always act on the latest item.
    private lateinit var model: ForecastModel

    fun bind(model: ForecastModel){
        this.model = model
        ivAvatar.loadCircleLogo(model.user.avatar, R.drawable.ic_placeholder_player)
        // The unlock view shows only for a closed forecast that is not paywalled.
        vUnlock.visible(model.isClosed && !model.isPaywalled)
        txtName.text = model.user.name
        // Every comma in the formatted text becomes a dot, so "54,3" shows as "54.3".
        txtWinRate.text = itemView.context.getString(R.string.win_rate_with_value, model.user.winRate).replace(",", ".")
        txtRoi.text = itemView.context.getString(R.string.roi_with_value, model.user.roi).replace(",", ".")

        with(model.user.betsStateList){
            // A null or empty list hides both the results strip and its divider.
            val isStatsExist = !(this == null || isEmpty())
            vBetResults.visible(isStatsExist)
            vDivider2.visible(isStatsExist)
            if (isStatsExist) vBetResults.setItems(model.user.betsStateList)
        }

        txtTime.text = TimeUtils.showTimeForecast(itemView.resources, model.ctime)
        txtBetInfo.text = createBetInfoText(model, utils.coeffWriteType)

        // The sponsor block needs both the sponsored flag and isAdAvailable. In every other case
        // it is hidden, which clears any ad left from a recycled row.
        if(model.sponsored && isAdAvailable(model.adsModel)){
            setAd(model.adsModel as AdsModel)
            ltAdContainer.visible(true)
        }else{
            ltAdContainer.visible(false)
        }


        // When isMatch is true the team line is hidden. The score version is used only for LIVE
        // and FINISHED matches.
        if(!isMatch) {
            txtTeams.visible(true)
            txtTeams.text =
                    if(model.match.state == MatchState.LIVE || model.match.state == MatchState.FINISHED)
                        itemView.resources.getString(R.string.two_matches_with_score, model.match.homeTeam.team.name, model.match.awayTeam.team.name, model.match.homeTeam.score, model.match.awayTeam.score)
                    else
                        itemView.resources.getString(R.string.two_matches, model.match.homeTeam.team.name, model.match.awayTeam.team.name)
        }else{
            txtTeams.visible(false)
        }

        with(model.description){
            // The comment is hidden when it is null or empty, or when this forecast id is in the
            // stored complained list.
            if ((this == null || isEmpty()) || utils.complainedForecasts.contains(model.id)){
                txtBetComment.visible(false)
            }else{
                txtBetComment.visible(true)
                txtBetComment.setWhiteOverlay()
                txtBetComment.text = this
            }
        }
        if(isButtonBetInvisible(model)){
            txtMakeBet.visible(false)
        }else{
            txtMakeBet.visible(true)
            // If odds.rate is null, the let yields null and that null is passed to the format
            // string.
            txtMakeBet.text = itemView.context.getString(R.string.repeat_bet, model.odds?.rate?.let { getRateTitle(it, utils.coeffWriteType) })
        }

        txtLike.text = model.likesCount.toString()
        setLiked(model.wasLiked)
        txtComments.text = model.commentsCount.toString()


        // A status badge is shown only for WIN, LOSE and RETURN. Any other state, such as OPEN,
        // hides it.
        when (model.state){
            BetState.WIN ->  { vStatus.visible(true); vStatus.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_forecast_status_success)}
            BetState.LOSE -> { vStatus.visible(true); vStatus.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_forecast_status_fail) }
            BetState.RETURN -> { vStatus.visible(true); vStatus.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_forecast_status_cancel) }
            else ->  { vStatus.visible(false) }
        }
    }

    private fun setAd(adsModel: AdsModel){
        // An impression is recorded on every bind of a sponsored row, including rebinds of the
        // same item.
        adsModel.nativeCustomTemplateAd?.recordImpression()

        (ltAdContainer as ViewGroup).background.setColorFilter(getColorFromCode(adsModel.color), PorterDuff.Mode.SRC_ATOP)
        // The fixed "betday" string is passed to the listener with the ad.
        ltAdContainer.setOnClickListener { openSponsorLinkListener(adsModel, "betday") }
        imgAdLogo.loadLogo(adsModel.image, R.color.transparent)
        txtAdTitle.text = adsModel.text

        imgAdQuestion.setOnClickListener{
            // Each tap creates a new popup. Because it is focusable and outside-touchable, a tap
            // outside it closes it, and a tap on its content closes it too.
            val window = PopupWindow()
            window.contentView = View.inflate(itemView.context, R.layout.popup_ad_description, null)
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.isOutsideTouchable = true
            window.isFocusable = true
            window.contentView.setOnClickListener{ window.dismiss() }
            window.showAsDropDown(ltAdContainer)
        }
    }

    // fractional is the coefficient write type from preferences, passed on to getRateTitle.
    private fun createBetInfoText(model: ForecastModel, fractional: String): SpannableString {
        var text = itemView.context.getString(R.string.bet_info, getRateTitle(model.rate, fractional), model.fullName)

        // The leading placeholder character is replaced by the closed-forecast icon
        if (model.isClosed) {
            // Adding the space makes index 0 a throwaway character that the image span covers. The
            // tab separates the icon from the text.
            text = " \t$text"
        }

        val spannable = SpannableString(text)

        if(model.isClosed){
            // The span covers [0, 1), exactly the space added above.
            spannable.setSpan(ImageSpan(itemView.context, R.drawable.ic_closed_forecast, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val color = ContextCompat.getColor(itemView.context, R.color.colorDivider)
        // Only the first "•" in the text gets the divider colour, and the span covers that one
        // character.
        spannable.setSpan(ForegroundColorSpan(color), spannable.indexOf("•", 0, false), spannable.indexOf("•", 0, false)+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannable
    }

    private fun isButtonBetInvisible(model: ForecastModel): Boolean {
        // The repeat-bet button is shown only when the bet is OPEN and odds exist.
        return model.state != BetState.OPEN || model.odds == null
    }

    // Called from bind and from the like handler. The text colour comes from a theme attribute,
    // with colorPrimary for liked and colorSubText otherwise, and the matching thumb icon is set
    // at the start edge.
    fun setLiked(liked: Boolean){
        if(liked) {
            txtLike.setTextColor(ContextCompat.getColor(itemView.context, itemView.context.getColorIdFromAttribute(R.attr.colorPrimary)))
            txtLike.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context, R.drawable.ic_thumb_up_selected_forecast), null, null, null)
        }else {
            txtLike.setTextColor(ContextCompat.getColor(itemView.context, itemView.context.getColorIdFromAttribute(R.attr.colorSubText)))
            txtLike.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(itemView.context, R.drawable.ic_thumb_up_forecast), null, null, null)
        }
    }
}
