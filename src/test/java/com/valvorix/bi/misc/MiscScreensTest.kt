/*
 * Robolectric tests that drive the app's secondary screens end to end: the feedback form, the
 * bookmakers rating reached by a deep link, the terms links in onboarding, the crash screen, the
 * test screen that switches hosts, and pull-to-refresh on a bettor's profile. Each test opens a
 * screen, often from the intent an earlier screen started (nextScreen, then open), types or
 * clicks, and then waits on app state or shown text, because uploads, sign-in and loading finish
 * asynchronously. The tests share the app's preferences, its Koin graph and the remote config
 * defaults. The defaults are put back after each test. Tests that need an account call
 * signUpWithProfile before opening anything.
 */
package com.valvorix.bi.misc

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.ErrorActivity
import com.valvorix.bi.activity.FeedbackActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.activity.TermsRulesActivity
import com.valvorix.bi.activity.TestActivity
import com.valvorix.bi.activity.OnBoardingActivity
import com.valvorix.bi.koin.ScopeContext
import com.valvorix.bi.koin.modules.getNetworkModule
import com.valvorix.bi.splash.SplashActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.io.File

class MiscScreensTest : AppTest() {

    /**
     * A getter, so each use builds a new PreferenceUtils over the app rather than keeping one
     * instance.
     */
    private val utils get() = PreferenceUtils(app)

    @org.junit.Before
    fun logs() {
        // Sends Robolectric's log output to standard out, so the app's logs show in the test run.
        ShadowLog.stream = System.out
    }

    @After
    fun restore() {
        // First an empty map, then the app's XML defaults: this undoes the JSON that the
        // bookmakers test sets, so it does not reach later tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_default)
    }

    /**
     * Opens settings and taps support, then launches whatever screen that tap started; the
     * feedback tests check or cast it as FeedbackActivity.
     */
    private fun feedback(): Activity = open(launch(SettingsActivity::class.java).apply { click(R.id.tvSupport) }.nextScreen())

    /**
     * The toolbar's send item; its enabled state is what the tests read as "the form is valid".
     */
    private val Activity.send get() = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mSend)

    private fun Activity.menu(id: Int) {
        // Runs the menu item as a tap would, then lets its handlers and any started work run.
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        settle(300)
    }

    /** Picks images in the gallery the attach button opens, as the user would. */
    private fun Activity.attach(vararg files: File) {
        // The read permission is granted before the attach action runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        menu(R.id.mAttach)
        // The chooser that the attach item started for a result; its intent is needed to route the
        // answer back to that request.
        val chooser = shadowOf(this).nextStartedActivityForResult
        val picked = Intent().apply {
            // One file comes back as the intent's data. Several come back as clip data, whose
            // first URI is the raw one and the rest are added items.
            if (files.size == 1) data = Uri.fromFile(files[0])
            else clipData = android.content.ClipData.newRawUri("images", Uri.fromFile(files[0])).apply {
                files.drop(1).forEach { addItem(android.content.ClipData.Item(Uri.fromFile(it))) }
            }
        }
        // Answers the chooser with RESULT_OK as if the user picked these files, then settles so
        // the screen reads them.
        shadowOf(this).receiveResult(chooser.intent, Activity.RESULT_OK, picked)
        settle(300)
    }

    /**
     * Only the size of the file matters. The default is 2048 bytes; 5 * 1024 * 1024 + 1024 =
     * 5,243,904 bytes is 1 KiB above 5 MiB and triggers the too-large toast.
     */
    private fun image(name: String, bytes: Int = 2048) = File(app.cacheDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

    @Test
    fun feedbackWithAScreenshotIsSent() {
        // With an account the name and e-mail fields come prefilled, so only the message is typed.
        signUpWithProfile()
        val screen = feedback()
        assertEquals(FeedbackActivity::class.java.name, screen.javaClass.name)
        screen.type(R.id.etMessage, "The odds screen froze")
        screen.attach(image("shot1.png"))
        // The single attachment gets an id once its upload has answered, and the test waits for
        // that before sending.
        waitUntil("the upload") { (screen as FeedbackActivity).adapter.run { itemCount == 1 && getItem(0).id != null } }
        assertTrue("name and e-mail come from the account", screen.send.isEnabled)
        screen.menu(R.id.mSend)
        // The screen finishes itself after the server's answer; the toast then tells success from
        // failure.
        waitUntil("the answer") { screen.isFinishing }
        assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackNeedsAValidEmailANameAndAMessageAndTakesFiveSmallImages() {
        // There is no sign-up here, so name and e-mail start empty and send starts disabled.
        val screen = feedback() as FeedbackActivity
        assertFalse(screen.send.isEnabled)
        screen.type(R.id.etUsername, "Fan")
        screen.type(R.id.etMessage, "Hello")
        screen.type(R.id.etEmail, "fan@mail")
        assertFalse(screen.send.isEnabled)
        screen.type(R.id.etEmail, "fan@mail.example")
        assertTrue(screen.send.isEnabled)
        // A message of blanks counts as empty and disables send again.
        screen.type(R.id.etMessage, "  ")
        assertFalse(screen.send.isEnabled)

        // The oversized file is refused with a toast and adds no item.
        screen.attach(image("big.png", 5 * 1024 * 1024 + 1024))
        assertEquals(app.getString(R.string.feedback_error_too_large_file), ShadowToast.getTextOfLatestToast())
        assertEquals(0, screen.adapter.itemCount)
        // Three small images fit; the next four would make seven, so only two are taken and the
        // list stops at five, with the count toast for the rest.
        screen.attach(*(1..3).map { image("shot$it.png") }.toTypedArray())
        assertEquals(3, screen.adapter.itemCount)
        screen.attach(*(4..7).map { image("shot$it.png") }.toTypedArray())
        assertEquals(app.getString(R.string.feedback_count_images), ShadowToast.getTextOfLatestToast())
        assertEquals(5, screen.adapter.itemCount)
        // At five images the attach item is disabled.
        assertFalse("no more than five", screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mAttach).isEnabled)
    }

    @Test
    fun bookmakersRatingShowsTheConfiguredCardsAndOpensTheirSites() {
        // Two English cards are configured: b1 with a bonus, cash text and site, and b2 with only
        // a rating. The Russian list is empty.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("bookmakers_rating_Android" to """{"rating_enabled":true,"en":{"bookies":[
            {"id":"b1","rating":4.5,"bonus":"welcome","cash":"100 credits","site":"https://bookie-one.example/"},
            {"id":"b2","rating":3.0}]},"ru":{"bookies":[]}}"""))
        // The splash screen copies the remote config into preferences; the wait ends once the
        // English rating is stored.
        val splash = launch(SplashActivity::class.java)
        waitUntil("the start") { utils.bookmakersRatingEn != null }
        // Drains the intents the splash started, so they are not read later as the rating screen's
        // next screen.
        splash.startedScreens()
        splash.finish()

        // A view intent for the bookmakers path goes to DeepLinkActivity, and the screen it
        // forwards to is then launched.
        val rating = open(launch(com.valvorix.bi.activity.DeepLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/en/bookmakers"))).nextScreen())
        // "100 credits" is b1's cash text, so the cards are bound once it shows.
        waitForText(rating, "100 credits")
        assertTrue(app.getString(R.string.go_to_site) in rating.shownTexts)
        val cards = rating.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvBookmakers)
        // Tapping b1 starts a view intent whose data is b1's site.
        cards.getChildAt(0).performClick()
        assertEquals(Uri.parse("https://bookie-one.example/"), rating.nextScreen().data)
        // b2 has no site, so its tap starts nothing.
        cards.getChildAt(1).performClick()
        assertNull("a card without a site opens nothing", shadowOf(rating).nextStartedActivity)
    }

    @Test
    fun termsAndPolicyOpenFromTheOnboardingSignUp() {
        // Choosing e-mail and then continue brings the step whose text switcher shows the terms
        // sentence.
        val onboarding = launch(OnBoardingActivity::class.java)
        onboarding.click(R.id.btnEmail)
        onboarding.click(R.id.txtContinue)
        val terms = onboarding.findViewById<TextSwitcher>(R.id.txtContinue).currentView as TextView
        // The sentence's clickable spans, in text order; zip pairs the first with the terms string
        // and the second with the privacy string.
        val links = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        for ((link, url) in links.zip(listOf(R.string.terms_condition, R.string.privacy_policy))) {
            // Each span starts TermsRulesActivity, whose WebView must have loaded exactly the URL
            // from that string resource.
            link.onClick(terms)
            val page = open(onboarding.nextScreen())
            assertEquals(TermsRulesActivity::class.java.name, page.javaClass.name)
            assertEquals(app.getString(url), shadowOf(page.findViewById<WebView>(R.id.wvTermsRules)).lastLoadedUrl)
        }
    }

    @Test
    fun crashScreenIsSetUpAndOffersFeedback() {
        // Checks only the handler class's package, so any handler class from the crash library
        // passes.
        assertTrue(appCrashHandler!!.javaClass.name.startsWith("cat.ereza.customactivityoncrash"))
        val config = CustomActivityOnCrash.getConfig()
        // The library is set to show the app's ErrorActivity.
        assertEquals(ErrorActivity::class.java, config.errorActivityClass)
        // the intent the crash handler starts it with; its restart and close buttons end the process (System.exit)
        val crash = launch(ErrorActivity::class.java, Intent(app, ErrorActivity::class.java)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: test"))
        // Restart and close are only checked as shown, not clicked, because they end the process.
        assertTrue(crash.findViewById<View>(R.id.btnRestart).isShown && crash.findViewById<View>(R.id.btnClose).isShown)
        crash.click(R.id.btnFeedback)
        // The feedback button starts the feedback screen.
        assertEquals(FeedbackActivity::class.java.name, crash.nextScreen().component!!.className)
    }

    @Test
    fun testScreenSwitchesTheNextStartToTheTestHosts() {
        signUpWithProfile()
        val screen = launch(TestActivity::class.java)
        // The screen shows the signed-in user's id, and a long press copies it to the clipboard.
        assertEquals("User id: ${app.user!!.userId}", screen.text(R.id.txtUserId))
        assertFalse("no push token yet", screen.findViewById<View>(R.id.txtUserToken).isShown)
        screen.findViewById<View>(R.id.txtUserId).performLongClick()
        assertEquals(app.user!!.userId, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        // The button names the other host; Cancel in its dialog must leave the production flag
        // set.
        assertEquals("Go to test", screen.text(R.id.btnChatChanger))
        screen.click(R.id.btnChatChanger)
        clickInDialog(R.id.txtCancel)
        assertTrue("Cancel keeps the server", utils.isProductionBuild)
        // "OK" switches the server, then ends the process (killApp), so the test sets the flag as OK does;
        // the next process starts as App.onCreate does
        utils.isProductionBuild = false
        // Restarts Koin with the network module for the flag now set, as a fresh process would
        // build it.
        startKoin(app, ScopeContext.modules + getNetworkModule(utils.isProductionBuild))
        val rest: Retrofit by app.inject()
        // The Retrofit from the rebuilt graph now targets the development host.
        assertEquals("api.dev.host-one.example", rest.baseUrl().host)
        val email = app.userEmail()!!
        // Clearing the stored user forces the auth screen to sign in again, with the same e-mail,
        // against the development host.
        utils.user = null
        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.btnAuthEmail)
        auth.type(R.id.etLogin, email)
        auth.type(R.id.etPassword, "secret12")
        auth.click(R.id.btnSignIn)
        // A user is stored only after that host answers the sign-in.
        waitUntil("the session from the test host") { app.user != null }
    }

    /**
     * Pulls the list down past the refresh distance, as a finger does. The layout calls its listener when the spinner's
     * animation has run, which needs drawing that Robolectric does not do; so the test calls it then.
     */
    private fun SwipeRefreshLayout.pull() {
        // The down event is at y 10, then moves go every 20 px to 600, then the up event; event
        // times advance by the same amounts, so the gesture is a steady 620 ms drag.
        val t = SystemClock.uptimeMillis()
        val x = width / 2f
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (y in 20..600 step 20) dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y.toFloat(), 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 620L, MotionEvent.ACTION_UP, x, 600f, 0))
        // The spinner is set on release, before the listener would run.
        assertTrue("the pull shows the spinner", isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Gives the listener's reload time to run.
        settle(300)
    }

    @Test
    fun pullToRefreshShowsANewForecast() {
        signUpWithProfile()
        // Opens the signed-in user's own profile by user id.
        val me = open(Intent(app, BettorActivity::class.java).putExtra("id", app.user!!.userId))
        // With no bets the profile shows the empty-forecast text in capitals.
        waitForText(me, app.getString(R.string.empty_user_forecast).uppercase())
        // The bet is placed through the repository, outside this screen, so the screen shows it
        // only after a refresh.
        stake(100)
        // Several swipe layouts may exist in the tree; getGlobalVisibleRect returns true only for
        // one that is actually on screen.
        swipeLayouts(me.window.decorView).first { it.getGlobalVisibleRect(android.graphics.Rect()) }.pull()
        // The new forecast appears under the title of the match the bet was placed on.
        waitForText(me, "Northbridge FC – Westmoor Athletic")
    }

    /**
     * Collects every SwipeRefreshLayout in the tree, depth first, including ones nested inside
     * another.
     */
    private fun swipeLayouts(view: View): List<SwipeRefreshLayout> =
        listOfNotNull(view as? SwipeRefreshLayout) +
            ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { swipeLayouts(g.getChildAt(it)) } } ?: emptyList())
}
