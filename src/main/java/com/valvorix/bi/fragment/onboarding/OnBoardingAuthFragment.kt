/*
 * Drives the onboarding sign-in screen. A social-login child fragment fills frmSocial, while the
 * txtContinue switcher and the title and description texts follow two flags. A RegistrationEvent
 * sets isRegistration, so the next tap on txtContinue calls showRegistration. That sets isRules,
 * shows the clickable terms text and pushes SignUpFragment onto the child back stack. A
 * SocialEvent clears both flags and restores the continue-without-registration state.
 * onBackPressed posts one of these events according to the child back-stack depth before popping,
 * so the texts and flags follow the visible child. Events arrive only between onStart and onStop,
 * while the fragment is registered on the default EventBus.
 */
package com.valvorix.bi.fragment.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.valvorix.bi.R
import com.valvorix.bi.activity.OnBoardingActivity
import com.valvorix.bi.activity.TermsRulesActivity
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.RegistrationEvent
import com.valvorix.bi.event.SocialEvent
import com.valvorix.bi.fragment.BaseFragment
import com.valvorix.bi.fragment.SignUpFragment
import com.valvorix.bi.utils.getColor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OnBoardingAuthFragment : BaseFragment() {

    private lateinit var txtInside: TextView
    /**
     * True after a RegistrationEvent; a tap on txtContinue then opens sign-up instead of
     * continuing without registration.
     */
    private var isRegistration = false
    /**
     * True while the terms text is shown; taps on txtContinue itself are then ignored, so only the
     * link spans inside it react.
     */
    private var isRules = false

    /**
     * Created with the fragment and kept, so onActivityResult forwards results to the same
     * instance placed in frmSocial.
     */
    val onBoardingSocialFragment = OnBoardingSocialFragment()

    override fun getLayoutResource(): Int = R.layout.fragment_onboarding_auth

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frmSocial, onBoardingSocialFragment)
        // Committed without addToBackStack, so this first child never counts in the
        // backStackEntryCount read by onBackPressed.
        fragmentTransaction.commit()

        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isRules) {
                    if (isRegistration)
                        showRegistration()
                    else {
                        (activity as? OnBoardingActivity)?.onContinueWithoutRegistration()
                    }
                }
            }
        })

        // The factory must be set before the first setText, because the switcher builds its child
        // views through it.
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): TextView {
                return getTextView()
            }
        })
        // Set before the animations are assigned, so this first text appears without the fade.
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setText(getString(R.string.onboarding_without_registration))
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setInAnimation(context, R.anim.fade_in_up)
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setOutAnimation(context, R.anim.fade_out_up)
        // Keeps the view that shows the first text; later color and movement-method changes apply
        // to this one view only.
        txtInside = requireView().findViewById<TextSwitcher>(R.id.txtContinue).currentView as TextView
        txtInside.setTextColor(getColor(R.color.colorWhite40))

    }

    override fun onResume() {
        super.onResume()

        onAnalyticsScreen()
    }

    private fun showTermsAndConditions() {
        requireActivity().startActivity<TermsRulesActivity>("type" to "terms")
    }

    private fun showPrivacyPolicy() {
        requireActivity().startActivity<TermsRulesActivity>("type" to "policy")
    }

    private fun showRegistration() {
        isRules = true
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setText(getRulesDescription())
        // Without LinkMovementMethod the ClickableSpans in the rules text would not receive taps.
        txtInside.movementMethod = LinkMovementMethod.getInstance()
        txtInside.setTextColor(getColor(R.color.colorWhite))
        requireView().findViewById<TextView>(R.id.txtAction).text = getString(R.string.auth_sign_up_title)
        requireView().findViewById<TextView>(R.id.txtDescription).text = getString(R.string.onboarding_sign_up_description)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
        // Added to the back stack, so the child back-stack count becomes 1 and onBackPressed can
        // return to the social child.
        fragmentTransaction.replace(R.id.frmSocial, SignUpFragment(), "fragment_sign_up")
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Puts the terms text on a new line after the description, then the privacy text on another
     * new line, and links them. For example, with description "Agree to" (8 chars), terms "terms"
     * (5) and privacy "and policy" (10), the terms span covers 9..14 and the privacy span covers
     * 19..25, which is "policy". If the privacy text has no space, indexOf returns -1 and the +1
     * cancels it, so the whole privacy text is linked.
     */
    private fun getRulesDescription(): SpannableString {
        val descriptionStr = getString(R.string.onboarding_auth_terms_of_use_description)
        val termsOfUse = getString(R.string.onboarding_terms_of_use)
        val privacyPolicy = getString(R.string.auth_privacy_policy)

        val termsOfUseDescription = descriptionStr + "\n" + termsOfUse
        val termsSpanStart = termsOfUseDescription.length - termsOfUse.length
        val termsSpanEnd = termsOfUseDescription.length

        val privacyPolicyDescription = termsOfUseDescription + "\n" + privacyPolicy
        // The privacy link starts after the first word of the privacy policy text
        val privacySpanStart = privacyPolicyDescription.length - privacyPolicy.length + privacyPolicy.indexOf(" ") + 1
        val privacySpanEnd = privacyPolicyDescription.length

        val s = SpannableString(privacyPolicyDescription)

        val clickableTermsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showTermsAndConditions()
            }
        }
        val clickablePrivacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showPrivacyPolicy()
            }
        }

        s.setSpan(clickableTermsSpan, termsSpanStart, termsSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(clickablePrivacySpan, privacySpanStart, privacySpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every result to the kept social child, without calling super.
        onBoardingSocialFragment.onActivityResult(requestCode, resultCode, data)
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.TOUR_AUTH.applyWithParam("auth")

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop. EventBus throws on a second register of the same
        // subscriber, so the two calls must stay symmetric.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRegistrationEvent(registrationEvent: RegistrationEvent) {
        // Only the switcher text changes to the sign-up title; the txtInside color is left as it
        // was.
        isRegistration = true
        isRules = false
        requireView().findViewById<TextView>(R.id.txtAction).text = getString(R.string.auth_sign_in_title)
        requireView().findViewById<TextView>(R.id.txtDescription).text = getString(R.string.onboarding_sign_in_description)
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setText(getString(R.string.auth_sign_up_title))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocialEvent(socialEvent: SocialEvent) {
        isRegistration = false
        isRules = false
        requireView().findViewById<TextView>(R.id.txtAction).text = getString(R.string.auth_sign_in_title)
        requireView().findViewById<TextView>(R.id.txtDescription).text = getString(R.string.onboarding_sign_in_description)
        requireView().findViewById<TextSwitcher>(R.id.txtContinue).setText(getString(R.string.onboarding_without_registration))
        // Dims the text again, undoing the white set by showRegistration.
        txtInside.setTextColor(getColor(R.color.colorWhite40))
    }

    /**
     * Called by the switcher's factory for each child view it builds. Each view starts white,
     * centered and full width.
     */
    private fun getTextView(): TextView {
        val t = TextView(context)
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        )
        t.layoutParams = layoutParams
        t.gravity = Gravity.CENTER
        t.setTextColor(getColor(R.color.colorWhite))
        return t
    }

    fun onBackPressed() {
        // Depth 1 means only SignUpFragment is stacked, so popping returns to the social child and
        // SocialEvent restores that state. Depth 2 means another child sits above sign-up, so
        // RegistrationEvent restores the sign-up prompt. Other depths post nothing, and popping an
        // empty stack does nothing.
        when (childFragmentManager.backStackEntryCount) {
            1 -> EventBus.getDefault().post(SocialEvent())
            2 -> EventBus.getDefault().post(RegistrationEvent())
        }
        childFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
