/*
 * Base for profile screens. It reads the user id, name, avatar and a parcelled
 * ProfileExtendedModel from the fragment arguments, and uses the app's cached profile instead when
 * the ids match. renderProfile fills the header, counters, subscribe buttons and description from
 * a model. onViewCreated must run first, because it sets the toolbar, the adapter and the original
 * counter colors that later code relies on. offsetListener rewrites the toolbar title as the app
 * bar collapses, switching between a fixed profile label and the name plus win rate. The injected
 * presenter is disposed in onDestroy.
 */
package com.valvorix.bi.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.activity.FollowersActivity
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.presenter.impl.ProfilePresenterImpl
import com.valvorix.bi.ui.dialog.showDialogMarketPlace
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.view.ProfileView

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_profile.*

import org.jetbrains.anko.support.v4.browse
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject

abstract class PersonalFragment : SubscribeFragment(), ProfileView {

    /**
     * Koin injection is lazy, so the presenter is built on first access, with a parameter map that
     * passes this fragment under the key "View".
     */
    protected val profilePresenter by inject<ProfilePresenterImpl> { mapOf("View" to this) }

    companion object {
        const val EXTRA_USER_ID = "user_id"
        const val EXTRA_USER_NAME = "user_name"
        const val EXTRA_USER_AVATAR = "user_avatar"
        const val EXTRA_USER_EMAIL = "user_email"
        internal const val EXTRA_MODEL_PROFILE = "user_model"
    }

    protected var userId: String? = null
    protected var name: String? = null
    protected var avatar: String? = null
    protected var model: ProfileExtendedModel? = null
    protected var adapter: ViewPagerAdapter? = null
    /**
     * Current toolbar title: either the plain profile label or the spannable built in
     * offsetListener.
     */
    private var title: CharSequence = ""
    /**
     * True while the toolbar shows the plain profile label. It starts false, so the first callback
     * below the 12% threshold sets the label.
     */
    private var isClose = false
    /**
     * Suppresses the fade animation only for the very first time the label is set.
     */
    private var isFirst = true
    /**
     * Original text colors from the layout, captured in onViewCreated so renderProfile can restore
     * them after a counter was greyed for a zero count.
     */
    private var subscriptionsColor: ColorStateList? = null
    private var followersColor: ColorStateList? = null

    internal fun getUserId() = userId
    internal fun setUserId(value: String?) {
        userId = value
    }

    internal fun getName() = name
    internal fun getAvatar() = avatar

    internal fun getModel() = model
    internal fun setModel(value: ProfileExtendedModel?) {
        model = value
    }

    internal fun getAdapter() = adapter
    internal fun getTitle() = title
    internal fun setTitle(value: CharSequence) {
        title = value
    }

    /**
     * Assigned in onViewCreated from the host activity; if the activity is null it stays
     * uninitialized and reading it throws.
     */
    internal lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            userId = getString(EXTRA_USER_ID)
            name = getString(EXTRA_USER_NAME)
            avatar = getString(EXTRA_USER_AVATAR)
            // The email value is read but discarded; it is not stored anywhere.
            getString(EXTRA_USER_EMAIL)
            model = getParcelable(EXTRA_MODEL_PROFILE)
            // When a cached profile exists and its id equals a non-null userId, that cached
            // profile replaces the parcelled model; otherwise the parcelled model, possibly null,
            // is kept.
            if(App.instance.profile?.id?.let { id -> userId!=null && userId!!.equals(id)} == true){
                model = App.instance.profile
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            this@PersonalFragment.toolbar = findViewById(R.id.toolbar)
        }
        adapter = ViewPagerAdapter(childFragmentManager)
        // Captured before any renderProfile call can change these colors.
        subscriptionsColor = txtValueSubscriptions.textColors
        followersColor = txtValueFollowers.textColors
        title = getString(R.string.bottom_profile)
        // Without a model, the name from the arguments is shown until a model is rendered.
        if (model != null) {
            txtUsernameNew.text = model?.name
        } else {
            txtUsernameNew.text = name
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SettingsActivity.CODE_CHANGE_RATE_TYPE
            && resultCode == SettingsActivity.RESULT_CODE_RATE_TYPE_CHANGED
        ) {
            // Only for the rate-type request with the changed result; the new type reaches the
            // host only if it implements RateTypeChangedListener.
            val coeffWriteType = utils.coeffWriteType
            (activity as? RateTypeChangedListener)?.notifyRateTypeChanged(coeffWriteType)
        }


    }


    internal fun renderProfile(model: ProfileExtendedModel) {

        val profileId = App.instance.user?.userId
        // apply returns its non-null receiver, so the run branch executes only when no profile is
        // cached; it then stores the model as JSON if it is the signed-in user's own profile.
        App.instance.profile?.apply {
        } ?: run {
            if (profileId == model.id) {
                utils.profile = gson.toJson(model)
            }
        }

        // Null roles count as not a merchant.
        val isMerchant = (model.roles?.merchant == true)
        // Example: a merchant viewed by someone else shows the paid and small buttons and hides
        // the plain one; on your own profile all three are hidden.
        btnSubscribe.visible(!isMerchant && profileId != model.id)
        btnPaidSubscribe.visible(isMerchant && profileId != model.id)
        btnSubscribeSmall.visible(isMerchant && profileId != model.id)
        vLocker.visible(isMerchant)
        if (isMerchant) {
            renderPaidSubscribeButton(model)
            renderAvatarLocker(model)
            renderSmallSubscribeButton(model)
        }
        imgAvatarNew.loadCircleLogo(model.avatar, R.drawable.ic_placeholder_player)
        txtUsernameNew.text = model.name

        // Locale.US keeps a dot as decimal separator on any device, e.g. 12.5 becomes "12.50 ß".
        txtValueNew.text = "%1\$.2f ß".format(Locale.US, model.balance.toFloat())

        // Two decimals plus a literal percent sign, e.g. 3.456 becomes "3.46%".
        txtWinRate.text = "%.02f%%".format(Locale.US, model.winRate.toFloat())
        txtWinRate.setTextColor(getWinRateColor(model.winRate))
        txtRoi.text = "%.02f%%".format(Locale.US, model.roi.toFloat())

        txtTitlePlaceRating.text = getString(R.string.profile_rating)
        // A null rate is shown as "-".
        txtValuePlaceRating.text = model.rate?.toString() ?: "-"

        txtValueSubscriptions.text = model.subscribedCount.toString()
        txtValueFollowers.text = model.subscribersCount.toString()
        // A zero count uses the empty color; otherwise the captured color is restored, since an
        // earlier render may have greyed the same view.
        if (model.subscribedCount == 0) {
            txtValueSubscriptions.textColor =
                ContextCompat.getColor(
                    txtValueSubscriptions.context,
                    R.color.colorEmptyCount
                )
        } else {
            subscriptionsColor?.let { txtValueSubscriptions.setTextColor(it) }
        }
        if (model.subscribersCount == 0) {
            txtValueFollowers.textColor =
                ContextCompat.getColor(
                    txtValueFollowers.context,
                    R.color.colorEmptyCount
                )
        } else {
            followersColor?.let { txtValueFollowers.setTextColor(it) }
        }
        // For BettorFragment the click is attached only when the count is nonzero; other
        // subclasses always get it.
        if (!(this is BettorFragment) || model.subscribedCount != 0) {
            arrayListOf<View>(txtValueSubscriptions, txtTitleSubscriptions).forEach {
                it.setOnClickListener {
                    // Opens the list for this model's id in "followed" mode; the followers
                    // counters below use "followers" mode.
                    startActivity<FollowersActivity>(
                        EXTRA_USER_ID to model.id,
                        "mode" to "followed"
                    )
                }
            }
        }
        if (!(this is BettorFragment) || model.subscribersCount != 0) {
            arrayListOf<View>(txtValueFollowers, txtTitleFollowers).forEach {
                it.setOnClickListener {
                    startActivity<FollowersActivity>(
                        EXTRA_USER_ID to model.id,
                        "mode" to "followers"
                    )
                }
            }
        }

        // A null or empty about text hides the description entirely.
        model.about?.takeIf {
            it.isNotEmpty()
        }?.let {
            txtDescription.visibility = View.VISIBLE
            txtDescription.text = it
        } ?: run {
            txtDescription.visibility = View.GONE
        }
    }

    private fun getWinRateColor(winRate: Float): Int {
        // Zero counts as positive.
        return if (winRate >= 0) {
            ContextCompat.getColor(txtWinRate.context, R.color.colorRoiPositive)
        } else {
            ContextCompat.getColor(
                txtWinRate.context, R.color.colorRoiNegative
            )
        }
    }

    private fun renderPaidSubscribeButton(model: ProfileExtendedModel) {
        // Paid: greyed "bought" label, paid background and button disabled. Unpaid: buy label and
        // an analytics-then-navigate click.
        if (model.isSubscriptionPaid) {
            btnPaidSubscribe.text = getString(R.string.subscription_is_bought)
            btnPaidSubscribe.textColor =
                ContextCompat.getColor(
                    btnPaidSubscribe.context,
                    R.color.colorWhite70
                )
            btnPaidSubscribe.background =
                ContextCompat.getDrawable(btnPaidSubscribe.context, R.drawable.bg_btn_subscription_is_paid)
            btnPaidSubscribe.isEnabled = false
        } else {
            btnPaidSubscribe.text = getString(R.string.buy_subscription)
            btnPaidSubscribe.textColor = ContextCompat.getColor(btnPaidSubscribe.context, R.color.colorWhite)
            btnPaidSubscribe.background =
                ContextCompat.getDrawable(btnPaidSubscribe.context, R.drawable.bg_btn_paid_subscribe)
            btnPaidSubscribe.setOnClickListener {
                // The analytics event is sent before navigating, with the merchant id as
                // parameter.
                onAnalyticsEvent(
                    Event.BUY_SUBSCRIPTION.applyWithBiParams(
                        "merchant",
                        model.id
                    ), screenAnalytics
                )
                // The marketplace flag chooses between opening the profile URL, built from the
                // current language and model id, in a browser or showing the marketplace dialog.
                if (utils.isMarketplaceEnabled) {
                    val profileLink = getString(R.string.profile_url, LocaleUtils.getLanguage(), model.id)
                    browse(profileLink)
                } else {
                    requireContext().showDialogMarketPlace()
                }
            }
            btnPaidSubscribe.isEnabled = true
        }
    }

    private fun renderSmallSubscribeButton(model: ProfileExtendedModel) {
        // Only the background changes here; being in favorites selects the unsubscribe look.
        if (model.isUserInFavorites) {
            btnSubscribeSmall.background = ContextCompat.getDrawable(
                btnSubscribeSmall.context,
                R.drawable.bg_subscribe_small_button_unsubscribe
            )
        } else {
            btnSubscribeSmall.background = ContextCompat.getDrawable(
                btnSubscribeSmall.context,
                R.drawable.bg_subscribe_small_button_subscribe
            )
        }
    }

    private fun renderAvatarLocker(model: ProfileExtendedModel) {
        vLocker.setImageResource(
            when {
                // The own profile gets the self lock icon when the cached profile, not this model,
                // has the merchant role. Otherwise the icon is unlocked if the subscription is
                // paid, and locked if not.
                App.instance.user?.userId == model.id && App.instance.profile?.let {
                    it.roles?.merchant == true
                } == true -> R.drawable.ic_avatar_lock_profile_self
                model.isSubscriptionPaid -> R.drawable.ic_avatar_unlock_profile
                else -> R.drawable.ic_avatar_lock_profile
            }
        )
    }

    val offsetListener = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val context: Context = appBarLayout.context
            val titleTextView: View = getToolbarTitleView()
            // A new animator per callback fades the title from transparent to opaque over 500 ms.
            val toolbarTitleAlphaAnimation =
                ObjectAnimator.ofFloat(titleTextView, View.ALPHA, 0f, 1f)
            toolbarTitleAlphaAnimation.duration = 500
            // Percentage of the collapse range scrolled, e.g. an offset of -30 with a range of 200
            // gives 15.
            val virticalPercentOffset: Float =
                Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange * 100
            // isClose makes the title change only when the 12% threshold is crossed, not on every
            // scroll step.
            if (virticalPercentOffset < 12f && !isClose) {
                title = context.getString(R.string.bottom_profile)
                isClose = true
                toolbar.title = title
                if (isFirst) {
                    isFirst = false
                } else {
                    toolbarTitleAlphaAnimation.start()
                }
            } else if (virticalPercentOffset >= 12f && isClose) {
                // If the name or win rate is still empty, isClose stays true, so the next callback
                // past 12% tries again.
                if (txtUsernameNew.text.isNotEmpty() && txtWinRate.text.isNotEmpty()) {
                    // Truncated to 140 px measured with a default TextPaint, not the toolbar's own
                    // paint.
                    val escapedName =
                        TextUtils.ellipsize(
                            txtUsernameNew.text,
                            TextPaint(),
                            140f,
                            TextUtils.TruncateAt.END
                        )
                    val mPhoneTextString = escapedName.toString() + "  " + txtWinRate.text
                    val spannable: Spannable = SpannableString(mPhoneTextString)
                    // Spans cover only the win rate after the two-space separator, e.g. name "Ann"
                    // and "3.46%" give the range 5 to 10.
                    spannable.setSpan(
                        TypefaceSpan("sans-serif"),
                        escapedName.length + 2,
                        escapedName.length + 2 + txtWinRate.text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Size 14 is in dip because the second argument is true.
                    spannable.setSpan(
                        AbsoluteSizeSpan(14, true),
                        escapedName.length + 2,
                        escapedName.length + 2 + txtWinRate.text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    title = spannable
                    isClose = false
                    toolbar.title = title
                    toolbarTitleAlphaAnimation.start()
                }
            }
        }
    }

    /**
     * Takes the toolbar's first TextView child as the title view; with none, a detached View is
     * animated instead.
     */
    private fun getToolbarTitleView() = (0 until toolbar.childCount).map {
        toolbar.getChildAt(it)
    }.filterIsInstance<TextView>().firstOrNull() ?: View(context)

    override fun onDestroy() {
        // The presenter is disposed before the superclass teardown runs.
        profilePresenter.dispose()
        super.onDestroy()
    }

    override fun onProfileConnectionError() {
        // requireActivity throws if the fragment is no longer attached.
        requireActivity().toast(R.string.connection_error_snackbar)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInnerError() {
        // Explicitly calls ProfileView's default implementation rather than one from
        // SubscribeFragment.
        super<ProfileView>.onInnerError()
    }

}
