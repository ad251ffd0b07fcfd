/*
 * Runs a two-page onboarding pager, with an auth page followed by a search page, and turns auth
 * callbacks into analytics events and navigation. A successful or existing sign-in moves the pager
 * to the second page, where the Okay button appears; tapping it opens MainActivity with a flag
 * saying whether an account was just created, then finishes. A page listener pauses the current
 * page's Lottie animation when a drag begins and replays it once scrolling settles. Back presses
 * and activity results are passed on to the fragments, so the auth flow can step back through its
 * own views before the app is left.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.fragment.onboarding.OnBoardingAuthFragment
import com.valvorix.bi.fragment.onboarding.OnBoardingSearchFragment
import com.valvorix.bi.listeners.OnAuthListener
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.ui.pager.ZoomOutPageTransformer
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.SettingsView
import kotlinx.android.synthetic.main.activity_onboarding.*
import org.jetbrains.anko.startActivity

class OnBoardingActivity : SubscribeActivity(), OnAuthListener, SettingsView {
    override val screenTheme = R.style.OnBoardingTheme

    override val screenThemeAd = R.style.OnBoardingThemeAd

    private lateinit var adapter: ViewPagerAdapter
    private var created = false
    private val authFragment = OnBoardingAuthFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The apply block also sets up the activity's own views; the Okay button starts hidden
        // because page 0 is the auth page.
        adapter = ViewPagerAdapter(supportFragmentManager).apply {
            indicator.visibility = View.INVISIBLE
            btnOkay.visible(false)
            btnOkay.setOnClickListener { startMainScreen() }
            addFragment(authFragment)
            addFragment(OnBoardingSearchFragment())

            pager.adapter = this
        }

        pager.setPageTransformer(true, ZoomOutPageTransformer())
        // With only two pages, a limit of 2 keeps both fragments attached while either one is
        // shown.
        pager.offscreenPageLimit = 2
        indicator.setViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Traced: DRAGGING pauses and sets the flag, SETTLING takes the else branch and
                // clears it without playing, and IDLE plays the animation on the page chosen by
                // onPageSelected.
                if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollStarted = true
                    adapter.getItem(page).view?.findViewById<LottieAnimationView>(R.id.animation)?.pauseAnimation()
                } else {
                    scrollStarted = false
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        adapter.getItem(page).view?.findViewById<LottieAnimationView>(R.id.animation)?.playAnimation()
                    }
                }
            }


            private var scrollStarted: Boolean = false
            // Last selected position, starting at 0 to match the first page.
            private var page = 0

            override fun onPageSelected(position: Int) {
                page = position
                // Any position past 1 leaves the button as it is.
                when (position) {
                    0 -> btnOkay.visible(false)
                    1 -> btnOkay.visible(true)
                    else -> {
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment on the current page gets the result, for example the auth fragment on
        // page 0.
        adapter.getItem(pager.currentItem).onActivityResult(requestCode, resultCode, data)
    }

    override val layoutResource = R.layout.activity_onboarding

    /**
     * An existing account skips to the search page without setting created.
     */
    override fun onAuthExist(login: String?) {
        pager.currentItem = 1
    }

    override fun onAuthCreated(login: String?, email: String?, phone: String?, password: String?) {
        // The flag is passed on to MainActivity by startMainScreen.
        created = true
        initAutoSubscribe()
        pager.currentItem = 1
        onAnalyticsEvent(Event.SIGN.applyWithParam("up"), Screen.TOUR_AUTH.applyWithParam("sign_up"))
    }

    override fun onAuthVia(via: String?) {
        onAnalyticsEvent(Event.AUTH.applyWithParam("$via"), Screen.TOUR_AUTH.applyWithParam("auth"))
    }

    override fun onSignInVia(via: String) {
        onAnalyticsEvent(Event.AUTH.applyWithParam("mail"), Screen.TOUR_EMAIL.apply())
    }

    override fun onSettings() {
        utils.isSentTokenToServer = true
    }
    private fun startMainScreen() {
        startActivity<MainActivity>("created" to created)
        finish()
    }

    override fun onBackPressed() {
        // When the social sign-in view is showing, the default back press leaves the app;
        // otherwise the auth fragment handles it first.
        if (authFragment.onBoardingSocialFragment.isVisible) {
            //Exit app
            super.onBackPressed()
        } else {
            authFragment.onBackPressed()
        }
    }

    /**
     * Skipping opens the main screen with created left as it is, false unless an account was made
     * earlier.
     */
    fun onContinueWithoutRegistration() {
        onAnalyticsEvent(Event.TOUR_SKIP.apply(), Screen.TOUR_AUTH.applyWithParam("auth"))
        startMainScreen()
    }

}
