/*
 * Drives a bet-entry bottom sheet inside a CoordinatorLayout. The companion's from binds the sheet
 * view and a dimming view. One of the init overloads then wires the click handlers and the
 * free-forecast mode, and showDialog derives the allowed stake range from the profile balance and
 * the odds rate before expanding the sheet. The slider and the text field both write the shared
 * amount, keeping each other and the projected win text in step. Placing a bet hands a
 * BetPlaceRequestBody to the callback, and the input-method analytics are debounced through a
 * Handler and reset after each report.
 */
package com.valvorix.bi.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.SeekBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BaseActivity
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.data.body.BetPlaceRequestBody
import com.valvorix.bi.enums.LastAction
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.fragment.BaseFragment
import com.valvorix.bi.holders.BottomSheetBetHolder
import com.valvorix.bi.listeners.OnAnalyticsListener
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.ui.NumericMinMaxInputFilter
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.animation.AnimationUtils
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.contains
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.until
import com.valvorix.bi.utils.visible
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.startActivity

class BetBottomSheetBehavior<T : View?> : BottomSheetBehavior<T>, OnAnalyticsListener {

    /**
     * Bound in from(), so from must run before init, showDialog or any listener touches the views.
     */
    private lateinit var holder: BottomSheetBetHolder

    /**
     * Overlay behind the sheet; it fades in on show, fades out on hide, and tapping it calls hide.
     */
    private lateinit var backgroundDim: View

    private lateinit var context: Context
    /**
     * Only used to switch the window's soft input mode; when null, show and hide leave the mode
     * untouched.
     */
    private var activity: Activity? = null

    /**
     * When false for a merchant, the placed bet is flagged by the last request argument, which is
     * !isFreeForecast && isUserMerchant.
     */
    private var isFreeForecast = false

    /**
     * Odds multiplier; the projected win is amount * rate truncated to Int, so 150 at 1.8 shows
     * 270.
     */
    internal var rate = 0f
    private var parentId: String? = null

    private var cancelable = true
    /**
     * Created on the constructing thread's looper; it runs the debounced analytics runnable.
     */
    private val handler = Handler()

    /**
     * Lowest accepted stake; slider progress 0 maps to this value, so amount = minValue +
     * progress.
     */
    internal var minValue = 0
    /**
     * Stake sent with the bet; it is changed only by valid slider or text input, or set afresh by
     * showDialog.
     */
    internal var amount = 0
    internal var comment: String = ""
    /**
     * Keeps the previous id when a later model has a null id.
     */
    private var betId = ""
    /**
     * Selection start recorded just before each text edit.
     */
    internal var editTextCursorPosition = 0
    /**
     * Floor for the maximum stake when the balance share falls below 1 but the balance itself is
     * at least 1.
     */
    private val BALANCE_PEAK_VALUE = 1

    /**
     * Which input started the current interaction; DEFAULT means none since the last analytics
     * report, so the first slider move or keystroke claims it.
     */
    internal var action: LastAction = LastAction.DEFAULT

    internal var callback: BetPlaceBottomSheetDialogCallback? = null

    constructor() : super()
    /**
     * The two-argument constructor lets CoordinatorLayout create the behavior from a
     * layout_behavior attribute in XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val seekbarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Ignores programmatic progress changes, such as those the text watcher makes, so the
            // two controls don't feed each other in a loop.
            if (!fromUser) return
            if (action == LastAction.DEFAULT) {
                action = LastAction.SLIDER
                sendBetTypeAnalyticsEvent()
            }
            amount = minValue + progress
            // While the sheet is shown, setting the text also fires the watcher; the action is
            // already SLIDER then, so the watcher only re-runs the range check on the same value.
            holder.editTextBet.setText(amount.toString())
            holder.txtWinBet.text = holder.txtWinBet.context.getString(R.string.bet_bottom_sheet_bet_win, (amount * rate).toInt())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            editTextCursorPosition = holder.editTextBet.selectionStart
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Edits made while the sheet is neither expanded nor settling skip the range checks,
            // button state and analytics.
            if (isShow()) {
                if (s.toString().isEmpty()) {
                    holder.txtPlaceBet.isEnabled = false
                    holder.txtWinBet.text = ""
                } else {
                    if (action == LastAction.DEFAULT) {
                        action = LastAction.TEXT
                        sendBetTypeAnalyticsEvent()
                    }
                    val value = s.toString().toInt()

                    // A value below the minimum keeps the previous amount, disables the button and
                    // pins the slider to 0, but still previews its win. With minValue 50 and rate
                    // 2, typing 30 shows 60. Zero is rejected even when minValue is 0.
                    if (value < minValue || value == 0) {
                        holder.txtPlaceBet.isEnabled = false
                        holder.seekBarBet.progress = 0
                        holder.txtWinBet.text = holder.txtWinBet.context.getString(R.string.bet_bottom_sheet_bet_win, (value * rate).toInt())
                    } else {
                        amount = value
                        holder.seekBarBet.progress = value - minValue
                        holder.txtWinBet.text = holder.txtWinBet.context.getString(R.string.bet_bottom_sheet_bet_win, (amount * rate).toInt())
                        holder.txtPlaceBet.isEnabled = true
                    }

                    // Runs on every accepted keystroke, and each call pushes back the 350 ms
                    // report, so a burst of typing yields one event.
                    sendBetTypeAnalyticsEvent()
                }
            }
        }

        override fun afterTextChanged(editable: Editable?) {
            // Keeps the cursor at the end after each change, including the programmatic setText
            // from the slider.
            holder.editTextBet.setSelection(holder.editTextBet.text.length)
        }

    }

    /**
     * The screen parameters carry the current bet id, so before the first showDialog they use an
     * empty id.
     */
    override fun getScreenAnalytics(): Map<String, Any> = Screen.BET.applyWithParam(betId)

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun onAnalyticsEvent(event: Map<String, Any>, screen: Map<String, Any>) {
        Analytics.event(event, screen)
    }

    fun init(fragment: BaseFragment) {
        fragment.context?.let { context = it }

        // A context that is not an Activity leaves activity null, so show and hide skip the soft
        // input mode change.
        activity = context as? Activity

        holder.llComment.applyRecursively {
            it.setOnClickListener {
                callback?.onChangeComment(comment)
            }
        }

        // Merchants get the free-forecast switch, starting in paid mode. Everyone else, including
        // users with no profile roles, is set to free and sees the competition block only under
        // the "ru" language.
        App.instance.profile?.roles?.let {
            if (it.merchant) {
                holder.clSwitcherFreeForecast.visible(true)
                holder.clCompetition.visible(false)
                isFreeForecast = false
            } else {
                if (LocaleUtils.getLanguage() == "ru") {
                    holder.clSwitcherFreeForecast.visible(false)
                    holder.clCompetition.visible(true)
                    isFreeForecast = true
                } else {
                    holder.clSwitcherFreeForecast.visible(false)
                    holder.clCompetition.visible(false)
                    isFreeForecast = true
                }
            }
        } ?: kotlin.run {
            if (LocaleUtils.getLanguage() == "ru") {
                holder.clSwitcherFreeForecast.visible(false)
                holder.clCompetition.visible(true)
                isFreeForecast = true
            } else {
                holder.clSwitcherFreeForecast.visible(false)
                holder.clCompetition.visible(false)
                isFreeForecast = true
            }
        }

        holder.clCompetition.applyRecursively {
            it.setOnClickListener {
                callback?.startCompetitionBlog()
            }
        }

        // The switch is reset on every init, and the listener then keeps isFreeForecast equal to
        // it.
        holder.switchFreeForecast.isChecked = false
        holder.switchFreeForecast.setOnCheckedChangeListener { _, isChecked ->
            isFreeForecast = isChecked
        }

        holder.txtPlaceBet.setOnClickListener {
            callback?.onPlaceBet(BetPlaceRequestBody(betId, amount, rate, comment, parentId, !isFreeForecast && UtilsFunctions.isUserMerchant()))
        }

        holder.txtMinBet.text = "0"

        this.backgroundDim.setOnClickListener { hide() }
        // Runs last so the comment and competition listeners set above already exist and are not
        // replaced by the keyboard-closing listener.
        hideKeyboard((this.holder.ltContainer))
    }

    /**
     * Does the same wiring as the fragment overload, but takes the activity directly and does not
     * set context.
     */
    fun init(activity: BaseActivity) {
        this.activity = activity
        holder.llComment.applyRecursively {
            it.setOnClickListener {
                callback?.onChangeComment(comment)
            }
        }

        App.instance.profile?.roles?.let {
            if (it.merchant) {
                holder.clSwitcherFreeForecast.visible(true)
                holder.clCompetition.visible(false)
                isFreeForecast = false
            } else {
                if (LocaleUtils.getLanguage() == "ru") {
                    holder.clSwitcherFreeForecast.visible(false)
                    holder.clCompetition.visible(true)
                    isFreeForecast = true
                } else {
                    holder.clSwitcherFreeForecast.visible(false)
                    holder.clCompetition.visible(false)
                    isFreeForecast = true
                }
            }
        } ?: kotlin.run {
            if (LocaleUtils.getLanguage() == "ru") {
                holder.clSwitcherFreeForecast.visible(false)
                holder.clCompetition.visible(true)
                isFreeForecast = true
            } else {
                holder.clSwitcherFreeForecast.visible(false)
                holder.clCompetition.visible(false)
                isFreeForecast = true
            }
        }

        holder.clCompetition.applyRecursively {
            it.setOnClickListener {
                callback?.startCompetitionBlog()
            }
        }

        holder.switchFreeForecast.isChecked = false
        holder.switchFreeForecast.setOnCheckedChangeListener { _, isChecked ->
            isFreeForecast = isChecked
        }

        holder.txtPlaceBet.setOnClickListener {
            callback?.onPlaceBet(BetPlaceRequestBody(betId, amount, rate, comment, parentId, !isFreeForecast && UtilsFunctions.isUserMerchant()))
        }

        holder.txtMinBet.text = "0"

        this.backgroundDim.setOnClickListener { hide() }
        hideKeyboard((this.holder.ltContainer))
    }

    fun onCommentUpdate(comment: String) {
        this.comment = comment
        holder.txtComment.text = comment
        // The edit icon marks that a comment is present; onCommentRestore swaps back to the plus
        // icon.
        holder.imgComment.backgroundDrawable = ContextCompat.getDrawable(holder.imgComment.context, R.drawable.ic_blue_edit)
    }


    fun changeWarningVisibility(isAllow: Boolean) {
        // The competition block appears only when it is allowed, the language is "ru" and the user
        // isn't a merchant.
        holder.clCompetition.visible(isAllow && LocaleUtils.getLanguage() == "ru" && !UtilsFunctions.isUserMerchant())
    }

    fun onCommentRestore() {
        holder.txtComment.text = holder.txtComment.context.getString(R.string.bet_forecast_add_description)
        holder.imgComment.backgroundDrawable = ContextCompat.getDrawable(holder.imgComment.context, R.drawable.ic_blue_plus)
        // Clearing the field means the next bet request carries an empty comment.
        comment = ""
    }

    /**
     * Needs a logged-in user. Without one, it posts a sticky AuthFromEvent with this screen's
     * analytics and opens AuthActivity. An unconfirmed account gets onConfirmEmail instead, and
     * with no profile nothing is shown.
     */
    fun showDialog(
            model: OddsModel,
            parentId: String?,
            rateType: String) {
        App.instance.user?.let { _ ->
            if (App.instance.isConfirmedAccount()) {
                this.comment = ""

                this.rate = model.rate
                this.parentId = parentId

                App.instance.profile?.let {
                    val balance = it.balance
                    // Example: a balance of 1000 at rate 1.8 uses 5% and 25%. That gives minValue
                    // 50, max 250, a starting amount of 150, a slider max of 200 and progress 100.
                    // With a balance of 3, the max share 0.75 is raised to 1 and minValue
                    // truncates to 0.
                    val multiplier = balance * getMultiplier(rate).second
                    minValue = (balance * getMultiplier(rate).first).toInt()
                    val maxValue = if (multiplier < BALANCE_PEAK_VALUE && balance >= BALANCE_PEAK_VALUE) BALANCE_PEAK_VALUE else multiplier.toInt()

                    amount = (maxValue + minValue) / 2

                    holder.editTextBet.setText(amount.toString())
                    holder.txtMaxBet.text = maxValue.toString()
                    holder.txtMinBet.text = minValue.toString()
                    holder.seekBarBet.max = maxValue - minValue
                    holder.txtTitleBet.text = holder.txtTitleBet.context.getString(R.string.bet_bottom_sheet_title,
                            model.name,
                            getRateTitle(model.rate, rateType))
                    holder.imgComment.backgroundDrawable = holder.imgComment.context.getDrawable(R.drawable.ic_blue_plus)
                    holder.txtComment.text = holder.txtComment.context.getString(R.string.bet_forecast_add_description)

                    holder.txtWinBet.text = holder.txtWinBet.context.getString(R.string.bet_bottom_sheet_bet_win, (amount * rate).toInt())

                    // Removing the watcher first keeps repeated showDialog calls from stacking
                    // duplicate watchers.
                    holder.editTextBet.removeTextChangedListener(watcher)
                    holder.editTextBet.addTextChangedListener(watcher)
                    holder.editTextBet.filters = arrayOf<InputFilter>(NumericMinMaxInputFilter(0, maxValue, 4))
                    holder.seekBarBet.progress = (maxValue - minValue) / 2

                    // A zero maximum, such as from an empty balance, disables every input and the
                    // place button.
                    val needEnabled = maxValue != 0

                    holder.txtPlaceBet.isEnabled = needEnabled
                    holder.editTextBet.isEnabled = needEnabled
                    holder.txtComment.isEnabled = needEnabled
                    holder.seekBarBet.isEnabled = needEnabled

                    model.id?.let {
                        betId = it
                    }

                    holder.seekBarBet.setOnSeekBarChangeListener(seekbarListener)

                    onAnalyticsScreen()

                    show()
                }
            } else {
                callback?.onConfirmEmail()
            }
            // Makes the let block non-null, so the elvis branch runs only for a missing user and
            // not when the profile is null.
            Unit
        } ?: run {
            EventBus.getDefault().postSticky(AuthFromEvent(getScreenAnalytics()))
            holder.txtComment.context.startActivity<AuthActivity>()
        }
    }

    // Min and max share of the balance allowed for a bet, depending on the rate
    private fun getMultiplier(rate: Float): Pair<Float, Float> {
        // A rate of 4.5 lands in the 3 to 5 band, giving a minimum of 3% and a maximum of 15% of
        // the balance; rates matched by no band get 0.5% and 1%.
        return when {
            rate in 0f.until(2f) -> Pair(0.05f, 0.25f)
            rate in 2f.until(3f) -> Pair(0.04f, 0.2f)
            rate in 3f.until(5f) -> Pair(0.03f, 0.15f)
            rate in 5f.until(10f) -> Pair(0.03f, 0.12f)
            rate in 10f.until(20f) -> Pair(0.02f, 0.08f)
            rate in 20f.until(50f) -> Pair(0.01f, 0.04f)
            rate in 50f.until(100f) -> Pair(0.005f, 0.02f)
            else -> Pair(0.005f, 0.01f)
        }
    }

    fun show() {
        // Resize mode lets the keyboard shrink the layout so the amount field stays above it; hide
        // switches back to pan.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (state != STATE_EXPANDED) {
            state = STATE_EXPANDED
        }
        // Skips the fade when the dim is already visible, so repeated show calls don't restart the
        // animation.
        if (this.backgroundDim.visibility != View.VISIBLE) {
            AnimationUtils.animationFadeIn(this.backgroundDim, 250L)
        }
    }

    fun hide() {
        // A non-cancelable sheet ignores hide, including taps on the dim.
        if (this.cancelable) {
            if (isShow()) {
                // Collapses rather than hides, so the sheet stays at its peek height.
                state = STATE_COLLAPSED
            }
            if (this.backgroundDim.visibility == View.VISIBLE) {
                AnimationUtils.animationFadeOut(this.backgroundDim, 250L)
            }

            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    fun isShow(): Boolean {
        // A sheet that is still animating counts as shown.
        return state == STATE_EXPANDED || state == STATE_SETTLING
    }

    companion object {
        /**
         * Throws IllegalArgumentException unless the view's layout params belong to a
         * CoordinatorLayout and carry this behavior. It then attaches a fresh holder and the dim
         * view, so it must run before init and showDialog.
         */
        fun from(view: View, dimBackground: View): BetBottomSheetBehavior<View> {
            val params = view.layoutParams
            if (params !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            } else {
                val behavior = params.behavior

                if (behavior is BetBottomSheetBehavior<*>) {
                    val bottomSheetBehavior = behavior as BetBottomSheetBehavior<View>
                    bottomSheetBehavior.holder = BottomSheetBetHolder(view)
                    bottomSheetBehavior.backgroundDim = dimBackground
                    return bottomSheetBehavior
                } else {
                    // Any other behavior fails the safe cast and so ends in the exception.
                    return behavior as? BetBottomSheetBehavior<View>
                           ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
                }
            }
        }

        /**
         * Looks up the behavior without rebinding the holder or dim, so it relies on an earlier
         * from call on the same view.
         */
        fun get(view: View): BetBottomSheetBehavior<View> {
            val params = view.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is BetBottomSheetBehavior<*>) {
                    return behavior as BetBottomSheetBehavior<View>
                } else {
                    return behavior as? BetBottomSheetBehavior<View>
                           ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
                }
            } else {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
        }
    }

    fun setRate(rate: Float) {
        this.rate = rate
        // Only the preview text changes; the amount and the stake range keep the values derived
        // from the old rate.
        holder.txtWinBet.text = holder.txtWinBet.context.getString(R.string.bet_bottom_sheet_bet_win, (amount * this.rate).toInt())
    }

    fun setBetPlaceBottomSheetDialogCallback(betPlaceBottomSheetDialogCallback: BetPlaceBottomSheetDialogCallback) {
        this.callback = betPlaceBottomSheetDialogCallback
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        // Also sets hideable, so swipe-to-hide follows the same flag as the hide() gate.
        setHideable(cancelable)
    }

    internal fun sendBetTypeAnalyticsEvent() {
        // Restarting the delay on each call folds a burst of inputs into one report 350 ms after
        // the last one.
        handler.removeCallbacks(analytics)
        handler.postDelayed(analytics, 350)
    }

    // Tapping outside the input fields closes the keyboard
    private fun hideKeyboard(view: View) {
        view.applyRecursively {
            // Edit fields and views that already have listeners are left alone, so taps still
            // reach them and the fields can still take focus.
            if (it !is EditText && !it.hasOnClickListeners()) {
                it.setOnClickListener { clicked ->
                    clicked.closeKeyboard()
                }
            }
        }
    }

    private val analytics = object : Runnable {
        override fun run() {
            if (action == LastAction.TEXT) {
                onAnalyticsEvent(Event.BET_SLIDER_TEXT.applyWithParam("text"), getScreenAnalytics())
            } else {
                onAnalyticsEvent(Event.BET_SLIDER_TEXT.applyWithParam("slide"), getScreenAnalytics())
            }

            // Resetting lets the next input, of either kind, claim the action again.
            action = LastAction.DEFAULT
        }
    }

    fun makeBet() {
        // Builds the same request as the place button, for callers that trigger placement without
        // a tap.
        callback?.onPlaceBet(BetPlaceRequestBody(betId, amount, rate, comment, parentId, !isFreeForecast && UtilsFunctions.isUserMerchant()))
    }
}
