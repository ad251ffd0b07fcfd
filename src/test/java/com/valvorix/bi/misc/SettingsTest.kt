/*
 * Robolectric tests of the settings screen and the screens it leads to: language, odds format,
 * push-notification switches, the rules and FAQ pages, the rate-app dialog, the hidden test screen
 * and the balance refund. Each test drives activities through the AppTest helpers for launching,
 * clicking and waiting until a condition holds. Results are checked in PreferenceUtils, in the app
 * object or in the next started intent. The push tests first run the splash screen through
 * pushReady, so that stored push settings exist, and they read those settings back by parsing the
 * stored JSON into TypesModel.
 */
package com.valvorix.bi.misc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.FeedbackActivity
import com.valvorix.bi.activity.NotificationActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.activity.TermsRulesActivity
import com.valvorix.bi.activity.TestActivity
import com.valvorix.bi.model.TypesModel
import com.valvorix.bi.splash.SplashActivity
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Locale

class SettingsTest : AppTest() {

    /**
     * Sends Robolectric's log output to standard output before each test, so app logs show in the
     * test run.
     */
    @org.junit.Before fun logs() { org.robolectric.shadows.ShadowLog.stream = System.out }

    /**
     * This is a getter, not a stored field: each use builds a new PreferenceUtils over the test
     * app.
     */
    private val utils get() = PreferenceUtils(app)

    /**
     * Each call launches a new SettingsActivity instance.
     */
    private fun settings() = launch(SettingsActivity::class.java)

    /**
     * Used on both the settings and the notification screens to read a switch by id.
     */
    private fun Activity.switch(id: Int) = findViewById<SwitchCompat>(id)

    @Test
    fun languageChangeSavesTheOtherLanguageAndRestarts() {
        // Choosing Russian changes the default locale for the whole process, so it is saved here
        // and put back in finally for the tests that follow.
        val locale = Locale.getDefault()
        try {
            signUpWithProfile()
            val settings = settings()
            settings.click(R.id.rlEnglish)
            // The first tap picks the language already in use, so no dialog with a yes button
            // comes up.
            assertNull("the language in use offers no change", dialogWith(R.id.tvYes))

            settings.click(R.id.rlRussian)
            // "yes" saves the language, then ends the process 100 ms later (killApp: System.exit) for the start to
            // come up in it; the test stops before that hand-over
            dialogWith(R.id.tvYes)!!.findViewById<View>(R.id.tvYes).performClick()
            // Both the stored preference and LocaleUtils must report the new language right after
            // yes.
            assertEquals("ru", utils.language)
            assertEquals("ru", LocaleUtils.getLanguage())
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun oddsFormatIsKeptAndReported() {
        val settings = settings()
        // Before any choice is made, the European button is the checked one.
        assertTrue(settings.findViewById<RadioButton>(R.id.rbEuropean).isChecked)
        settings.click(R.id.rlUsa)
        assertTrue(settings.findViewById<RadioButton>(R.id.rbUsa).isChecked)
        settings.onBackPressed()
        // Leaving the screen after a change sets this result code on the settings activity.
        assertEquals(SettingsActivity.RESULT_CODE_RATE_TYPE_CHANGED, shadowOf(settings).resultCode)

        // odds are written the American way: a tipster's last forecast at 1.69 shows as -145
        val tipster = launch(BettorActivity::class.java, Intent(app, BettorActivity::class.java).putExtra("id", "1"))
        // partly lets the expected odds match inside a longer shown text.
        waitForText(tipster, "-145", partly = true)

        // A new settings screen reads the stored format back, so the USA button is still checked.
        val again = settings()
        assertTrue(again.findViewById<RadioButton>(R.id.rbUsa).isChecked)
        again.click(R.id.rlFractional)
        // The fractional choice is stored as the lowercase word.
        assertEquals("fractional", utils.coeffWriteType)
    }

    /** The state the start leaves: the default push settings, and a token registered with FCM. */
    private fun pushReady() {
        // Running the splash screen is what writes gsettings, and the wait ends once that JSON is
        // stored.
        launch(SplashActivity::class.java)
        waitUntil("the start") { utils.gsettings != null }
        utils.isMigratedToFCMPushService = true
        // nanoTime makes each call register a token not used before.
        utils.token = "token-${System.nanoTime()}"
    }

    /**
     * The stored JSON is parsed again on each read, so every check sees the latest save; Gson
     * gives null while gsettings is null.
     */
    private val types get() = Gson().fromJson(utils.gsettings, TypesModel::class.java)

    @Test
    fun notificationSwitchesAreStoredAndSent() {
        pushReady()
        // Tapping push settings is expected to start NotificationActivity; the intent is taken and
        // started by hand to get a controller.
        val next = settings().apply { click(R.id.tvPushSettings) }.nextScreen()
        assertEquals(NotificationActivity::class.java.name, next.component!!.className)
        val screen = start(NotificationActivity::class.java, next)
        // At-goal starts on and is turned off; the pager then moves to its second page, where the
        // new-like switch is, and that switch is turned off too.
        screen.get().apply {
            assertTrue(switch(R.id.scAtGoal).isChecked)
            click(R.id.scAtGoal)
            findViewById<ViewPager>(R.id.pager).currentItem = 1
            settle(300)
            click(R.id.scNewLike)
        }
        // The settings are sent after the screen is left, and the test waits for the flag that
        // marks them sent.
        leave(screen)
        waitUntil("the settings sent") { utils.isSentTokenToServer }
        // Only the two switched types are off, while the five other types named here keep their
        // default of true.
        types.apply {
            assertFalse(goal)
            assertFalse(betNewLike)
            assertTrue(matchStart && redCard && betResult && newBets && betNewComment)
        }

        // A fresh screen shows the stored values: goal off and start on, then on page two like off
        // and comment on.
        val again = open(Intent(app, NotificationActivity::class.java))
        assertFalse(again.switch(R.id.scAtGoal).isChecked)
        assertTrue(again.switch(R.id.scAtStart).isChecked)
        again.findViewById<ViewPager>(R.id.pager).currentItem = 1
        settle(300)
        assertFalse(again.switch(R.id.scNewLike).isChecked)
        assertTrue(again.switch(R.id.scNewComment).isChecked)
    }

    @Test
    fun groupSwitchesOfTheSettingsScreenSetTheirTypes() {
        pushReady()
        val settings = start(SettingsActivity::class.java)
        // Two group switches are turned off: forecast and chat reply.
        settings.get().click(R.id.scForecast)
        settings.get().click(R.id.scChatReply)
        leave(settings)
        waitUntil("the settings sent") { utils.isSentTokenToServer }
        types.apply {
            // Turning forecast off cleared bet result, new bets, new like and new comment, and
            // chat reply cleared its own type; goal, new subscriber and user rating are in
            // untouched groups and stay on.
            assertFalse(betResult || newBets || betNewLike || betNewComment || betChatReply)
            assertTrue(goal && betNewSubscriber && betUserRating)
        }
        // The forecast group's on/off state is also kept in a preference of its own.
        assertFalse(utils.notificationForecastState)

        // the main switch turns every group off, and folds the group list away
        utils.isSentTokenToServer = false
        val again = start(SettingsActivity::class.java)
        again.get().apply {
            assertFalse(switch(R.id.scForecast).isChecked)
            // The main switch is turned off; settle gives the group list time to fold before it is
            // checked.
            click(R.id.scNotification)
            settle(1000)
            assertFalse(switch(R.id.scMatchEvents).isChecked || switch(R.id.scNewSubscribers).isChecked)
            assertFalse(findViewById<View>(R.id.llNotifications).isShown)
        }
        leave(again)
        waitUntil("the settings sent") { utils.isSentTokenToServer }
        // After the main switch, no type from any group is left on.
        types.apply { assertFalse(goal || matchStart || betNewSubscriber || betUserRating || betChatReply) }
    }

    @Test
    fun rulesAndFaqOpenTheirPages() {
        // The rules entry opens TermsRulesActivity, with the rules title in its toolbar.
        val rules = open(settings().apply { click(R.id.tvRules) }.nextScreen())
        assertEquals(TermsRulesActivity::class.java.name, rules.javaClass.name)
        assertEquals(app.getString(R.string.toolbar_rules), rules.findViewById<Toolbar>(R.id.toolbar).title)
        // The WebView's last loaded URL is the rules string resource itself.
        assertEquals(app.getString(R.string.rules), shadowOf(rules.findViewById<WebView>(R.id.wvTermsRules)).lastLoadedUrl)

        // The FAQ entry opens a blog post screen, and the screen counts as loaded once the odds
        // article title shows.
        val faq = open(settings().apply { click(R.id.tvFAQ) }.nextScreen())
        assertEquals(BlogPostActivity::class.java.name, faq.javaClass.name)
        waitForText(faq, "How to read the odds")
    }

    @Test
    fun rateAppSendsLikersToTheStoreAndOthersToFeedback() {
        val settings = settings()
        settings.click(R.id.tvRateApp)
        // Like sends the user to the store with a view intent.
        clickInDialog(R.id.button_like)
        settings.nextScreen().apply {
            assertEquals(Intent.ACTION_VIEW, action)
            // The expected URI is the app_store string template filled in with the package name.
            assertEquals(Uri.parse(app.getString(R.string.app_store, app.packageName)), data)
        }
        assertTrue(app.rate!!.isRate)

        settings.click(R.id.tvRateApp)
        // Dislike sends the user to FeedbackActivity instead, and the rate object records the
        // dislike.
        clickInDialog(R.id.button_dislike)
        assertEquals(FeedbackActivity::class.java.name, settings.nextScreen().component!!.className)
        assertTrue(app.rate!!.isDislike)
    }

    @Test
    fun fiveQuickTapsOnAboutOpenTheTestScreen() {
        val settings = settings()
        // Four taps and then an 800 ms pause: the pause resets the count, so the fifth tap starts
        // a new run and opens nothing.
        repeat(4) { settings.click(R.id.txtAboutApp) }
        settle(800)
        settings.click(R.id.txtAboutApp)
        assertNull("the count starts over after a pause", shadowOf(settings).nextStartedActivity)
        // Four more taps make five quick taps counted from the one after the pause, and that
        // starts TestActivity.
        repeat(4) { settings.click(R.id.txtAboutApp) }
        assertEquals(TestActivity::class.java.name, settings.nextScreen().component!!.className)
    }

    @Test
    fun refundIsOfferedOnlyWhenTheBalanceIsLow() {
        signUpWithProfile()
        val rich = settings()
        settle(1500)
        // A newly signed-up profile has a full balance, so the refund view is not activated.
        assertFalse("a full balance can't be refunded", rich.findViewById<View>(R.id.txtRefund).isActivated)
        // the refund button's tour, once
        waitForText(rich, app.getString(R.string.tour_settings_money))
        rich.finish()
        // A second settings screen does not show the tour text again.
        assertFalse(app.getString(R.string.tour_settings_money) in settings().apply { settle(1000) }.shownTexts)

        // Staking 9500 out of the full 10000 leaves 500, which is low enough for the refund offer.
        stake(9500)
        val low = settings()
        waitUntil("the refund offer") { low.findViewById<View>(R.id.txtRefund).isActivated }
        low.click(R.id.txtRefund)
        waitUntil("the refund") { !low.findViewById<View>(R.id.txtRefund).isActivated }
        // The refund brings the balance back to 10000, and the view turns inactive again.
        assertEquals(10000f, app.profile!!.balance)
        val refunded = settings()
        settle(1500)
        assertFalse("the balance is full again", refunded.findViewById<View>(R.id.txtRefund).isActivated)
    }
}
