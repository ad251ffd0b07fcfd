/*
 * Tests the flows the main screen runs at start-up. They cover the language popup and the rating
 * rules. They also cover the rate dialog by start count, update and warning setups from remote
 * config defaults, and the refund offer. The daily prize, cards of settled forecasts and a start
 * without ads complete the set. Each test sets its conditions in `PreferenceUtils`,
 * `FirebaseRemoteConfig` defaults or the default `Locale`, then launches the screen and reads the
 * dialogs or started screens. `@After` puts the locale and the config defaults back so the next
 * test starts from the app's own values.
 */
package com.valvorix.bi.misc

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.InfoActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.RateModel
import com.valvorix.bi.repository.ForecastRepository
import com.valvorix.bi.type.BetState
import com.valvorix.bi.splash.SplashActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.android.ext.android.inject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Locale

class MainScreenTest : AppTest() {

    /**
     * A getter, so every use builds a new `PreferenceUtils` over the application and sees what is
     * stored at that moment.
     */
    private val utils get() = PreferenceUtils(app)
    /**
     * The default locale is caught when the test instance is built, so `restore` can undo the
     * Russian locale some tests set.
     */
    private val locale = Locale.getDefault()

    @Before
    fun logs() {
        ShadowLog.stream = System.out
    }

    @After
    fun restore() {
        // The tests that need Russian readers change the process-wide default, so it is put back
        // here.
        Locale.setDefault(locale)
        // The defaults are first cleared and then reloaded from the XML, so update setups written
        // by one test do not reach the next.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_default)
    }

    private fun main() = launch(MainActivity::class.java)

    /** The main screen after its first start, whose language popup has been answered. */
    private fun later() {
        // Marks the language popup as already answered, so its dialog does not cover the dialogs a
        // test is looking for.
        utils.needToShowLangPopup = false
    }

    private fun dialogText(id: Int) = dialogWith(id)?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun firstStartAsksTheLanguageAndRestartsInIt() {
        val first = main()
        // Picks Russian in the popup and confirms with "next"; the choice is then stored as "ru".
        clickInDialog(R.id.llRussian)
        clickInDialog(R.id.txtNext)
        assertEquals("ru", utils.language)
        // the restart popup: "restart" ends the process (killApp: System.exit), so the test leaves by "cancel"
        assertNotNull(dialogWith(R.id.txtRestart))
        clickInDialog(R.id.txtCancel)
        assertNull(dialogWith(R.id.txtRestart))

        // A second start no longer shows the popup once the first start has been answered.
        val next = main()
        assertNull("the popup comes once", dialogWith(R.id.llRussian))
        next.finish()
    }

    @Test
    fun ratingRulesOpenOnceAndTheGuideFromTheForecastsToolbar() {
        later()
        val first = main()
        first.startedScreens()
        // Opening the rating tab for the first time starts the blog post with the rating rules.
        first.findViewById<BottomNavigationView>(R.id.bnMenu).selectedItemId = R.id.action_rating
        settle(500)
        val rules = first.startedScreens().filter { it.component!!.className == BlogPostActivity::class.java.name }
        // Exactly one post is started, and it carries the rules' post id.
        assertEquals(listOf(app.getString(R.string.rating_rules_blog_id)), rules.map { it.getStringExtra("id") })
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.bnMenu).selectedItemId = R.id.action_rating
        settle(500)
        // On a later start the rules post is not started again.
        assertTrue(main.startedScreens().none { it.component!!.className == BlogPostActivity::class.java.name })
        main.findViewById<BottomNavigationView>(R.id.bnMenu).selectedItemId = R.id.action_forecast
        settle(300)

        // The guide opens from the forecasts toolbar's FAQ action view, not from a plain menu
        // item.
        main.findViewById<Toolbar>(R.id.toolbarForecast).menu.findItem(R.id.action_faq).actionView.performClick()
        val guide = open(main.nextScreen())
        assertEquals(app.getString(R.string.onboarding_blog_id), guide.intent.getStringExtra("id"))
        waitForText(guide, "Weekend preview")
    }

    private fun startCount(count: Int, shown: Boolean = false, disliked: Boolean = false) {
        // Stores a `RateModel` as JSON in the preferences, so the next start reads this start
        // count and these flags.
        utils.rate = Gson().toJson(RateModel().apply { this.count = count; isShow = shown; isDislike = disliked })
    }

    @Test
    fun rateDialogComesOnTheFifthStartThenOnceMoreOnTheFifteenth() {
        later()
        // Four starts are too few, so no rate dialog appears.
        startCount(4)
        main()
        assertNull(dialogWith(R.id.button_like))

        startCount(5)
        main()
        // On the fifth start, "later" marks the dialog as shown without marking a dislike.
        clickInDialog(R.id.button_ok)
        assertTrue(app.rate!!.isShow)
        assertFalse(app.rate!!.isDislike)

        startCount(15, shown = true)
        main()
        // At fifteen starts after one showing, the short dialog has no "later" button.
        assertNull("the short dialog has no later-button", dialogWith(R.id.button_like)!!.findViewById<View>(R.id.button_ok))
        // Cancelling the short dialog counts as a dislike.
        dialogWith(R.id.button_like)!!.cancel()
        settle(300)
        assertTrue(app.rate!!.isDislike)
        startCount(15, shown = true, disliked = true)
        // With both the showing and the dislike stored, the dialog never comes back.
        main()
        assertNull("no more asking after a second no", dialogWith(R.id.button_like))

        startCount(5)
        val liked = main()
        clickInDialog(R.id.button_like)
        assertTrue(app.rate!!.isRate)
        // "Like" marks the app as rated and opens the store page built from the `app_store` format
        // and the package name.
        assertEquals(Uri.parse(app.getString(R.string.app_store, app.packageName)), liked.startedScreens().last { it.action == Intent.ACTION_VIEW }.data)
    }

    private fun updateConfig(vararg setups: String) = FirebaseRemoteConfig.getInstance().setDefaultsAsync(
        mapOf("update_config_Android_reserve" to """{"en":{"setups":[${setups.joinToString(",")}]},"ru":{"setups":[]}}"""))

    private fun setup(type: String, blocker: Boolean, id: Int, from: Int = 0, to: Int = 100) =
        """{"type":"$type","isBlocker":$blocker,"id":$id,"warning":"Text $id","title":"Title $id","confirmText":"Go $id","declineText":"Later $id","buildFrom":$from,"buildTo":$to}"""

    @Test
    fun blockingUpdateLeavesOnlyTheUpdateScreen() {
        later()
        // Setup 1 starts its build range at 2 and is expected not to show; setup 2, with the
        // default range, is the one that blocks.
        updateConfig(setup("update", true, 1, from = 2), setup("update", true, 2))
        val main = main()
        // A blocking update closes the main screen and leaves only the info screen.
        waitUntil("the main screen to close") { main.isFinishing }
        val info = open(main.startedScreens().single { it.component!!.className == InfoActivity::class.java.name })
        assertEquals(listOf("Title 2", "Text 2"), listOf(info.text(R.id.txtTitle), info.text(R.id.txtDescription)))
        // The close button carries the decline text, "Later 2".
        assertEquals("Later 2", info.text(R.id.btnClose))
        info.click(R.id.btnAction)
        // The action button opens the store page.
        assertEquals(Uri.parse(app.getString(R.string.app_store, app.packageName)), info.nextScreen().data)
    }

    @Test
    fun warningsShowOnceAndBlockingWarningsHaveNoBuildRange() {
        later()
        // Warning 3 has a range starting at 5 and must not show; update 4 shows first, then
        // warning 5 on the next start.
        updateConfig(setup("warning", false, 3, from = 5), setup("update", false, 4), setup("warning", false, 5))
        val update = main()
        // a non-blocking update shows as a dialog whose button opens the store
        assertEquals(setOf("Title 4", "Text 4", "Go 4", "Later 4"), dialogTexts(R.id.button_success).toSet())
        clickInDialog(R.id.button_success)
        assertEquals(Uri.parse(app.getString(R.string.app_store, app.packageName)), update.startedScreens().last { it.action == Intent.ACTION_VIEW }.data)
        main()
        assertEquals(setOf("Title 5", "Text 5", "Go 5", "Later 5"), dialogTexts(R.id.button_success).toSet())
        clickInDialog(R.id.button_success)
        main()
        // A warning that has been confirmed is not shown again.
        assertNull("a warning shows once", dialogWith(R.id.button_success))

        // A blocking warning with the range 7 to 9 still blocks, so its build range is not
        // applied.
        updateConfig(setup("warning", true, 6, from = 7, to = 9))
        val blocked = main()
        waitUntil("the blocking screen") { blocked.isFinishing }
        val info = open(blocked.startedScreens().single { it.component!!.className == InfoActivity::class.java.name })
        // The blocking warning's close button shows its confirm text, and its action button is
        // hidden.
        assertEquals("Go 6", info.text(R.id.btnClose))
        assertFalse(info.findViewById<View>(R.id.btnAction).isShown)
    }

    @Test
    fun aMalformedUpdateConfigLeavesTheMainScreenOpen() {
        later()
        // A cut-off JSON value must not close the main screen.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("update_config_Android_reserve" to """{"en":{"setups":["""))
        assertFalse(main().isFinishing)
    }

    /**
     * Finds the open dialog with a `button_success` only when its `text` view shows the given
     * title.
     */
    private fun dialogTitled(title: Int) = dialogWith(R.id.button_success)?.takeIf { it.findViewById<TextView>(R.id.text).text == app.getString(title) }

    /** Opens the main screen, lets its start run, and tells whether it offered a refund. */
    private fun refundOffered(): Boolean {
        // Each check opens a new main screen and waits three seconds for its start-up work, then
        // finishes the screen.
        val main = main()
        settle(3000)
        main.finish()
        // The offer is dismissed once read, so it does not linger into the next check.
        return dialogTitled(R.string.dialog_can_refund_title)?.also { it.dismiss() } != null
    }

    @Test
    fun lowBalanceOffersARefundAfterTheEventsStep() {
        later()
        signUpWithProfile()
        assertFalse("a full balance is not offered a refund", refundOffered())

        stake(9500)
        // the first start reads the new balance, the next one acts on it
        refundOffered()
        // The stake of 9500 takes the balance to 500, since a full balance is 10000 (10000 − 9500
        // = 500).
        assertEquals(500f, app.profile!!.balance)
        main()
        // This start reads the low balance and offers the refund.
        waitUntil("the refund offer") { dialogTitled(R.string.dialog_can_refund_title) != null }
        clickInDialog(R.id.button_success)
        waitUntil("the refund") { dialogTitled(R.string.dialog_success_refund_title) != null }
        // Accepting the refund fills the balance back up to 10000.
        assertEquals(10000f, app.profile!!.balance)
        clickInDialog(R.id.button_success)
        assertFalse("the balance is full again", refundOffered())
    }

    @Test
    fun dailyPrizeShowsOncePerDayToRussianAdReaders() {
        later()
        // The prize is shown only to Russian readers with ads available, so the test sets both
        // conditions.
        Locale.setDefault(Locale("ru"))
        utils.dailyPrizeAvailable = true
        utils.isAdAvailable = true
        utils.sessionsWithoutAdvertisement = 0
        val main = main()
        waitUntil("the prize") { dialogWith(R.id.btnGetMoney) != null }
        assertTrue("Daily bonus, day 1" in dialogTexts(R.id.btnGetMoney))
        // Showing the first prize sets the day counter to 1.
        assertEquals(1, utils.dailyPrizeCurrentDay)
        clickInDialog(R.id.btnGetMoney)
        // The prize button opens the day's sponsor page, whose path ends in the day number.
        assertEquals(Uri.parse("https://sponsor.example/daily-bonus/1"), main.startedScreens().last().data)
        dialogWith(R.id.btnGetMoney)?.dismiss()

        main()
        settle(1500)
        assertNull("once a day", dialogWith(R.id.btnGetMoney))
        // Clearing the last opening date makes the next start count as a new day.
        utils.lastPrizeOpenedDate = 0
        main()
        waitUntil("the next day's prize") { dialogWith(R.id.btnGetMoney) != null }
        // The next day shows the second prize.
        assertTrue("Daily bonus, day 2" in dialogTexts(R.id.btnGetMoney))
    }

    @Test
    fun dailyPrizeIsRefusedOutsideItsRules() {
        later()
        fun prizeShown(): Boolean {
            main()
            settle(3000)
            return dialogWith(R.id.btnGetMoney)?.also { it.dismiss() } != null
        }
        utils.dailyPrizeAvailable = true
        utils.isAdAvailable = true
        utils.sessionsWithoutAdvertisement = 0
        assertFalse("English readers get none", prizeShown())
        Locale.setDefault(Locale("ru"))
        // Each check changes one condition at a time and puts the last one back, so only that
        // condition refuses the prize.
        utils.isAdAvailable = false
        assertFalse("nor readers without ads", prizeShown())
        utils.isAdAvailable = true
        utils.dailyPrizeAvailable = false
        assertFalse("nor when the remote config turns the prizes off", prizeShown())
        utils.dailyPrizeAvailable = true
        // A counter of 7 means every prize in the list has been shown.
        utils.dailyPrizeCurrentDay = 7
        assertFalse("nor once every prize of the list was shown", prizeShown())
        // With the counter at 6, the seventh and last prize is still shown.
        utils.dailyPrizeCurrentDay = 6
        main()
        waitUntil("the last prize") { dialogWith(R.id.btnGetMoney) != null }
        assertTrue("Daily bonus, day 7" in dialogTexts(R.id.btnGetMoney))
    }

    @Test
    fun settledForecastsOpenAsCardsWithThePushedOnePreselected() {
        later()
        // Takes the app's forecast repository from Koin to fetch real forecasts for the test.
        val repository: ForecastRepository by app.inject()
        var settled: List<ForecastModel>? = null
        repository.getForecastList(null, listOf("1")).subscribe(
            { list -> settled = list.filter { it.state == BetState.WIN || it.state == BetState.LOSE }.take(3) }, { settled = emptyList() })
        waitUntil("a tipster's settled forecasts") { settled != null }
        val events = settled!!
        // At least two are needed because the push below uses the second one.
        assertTrue(events.size >= 2)

        // a push's parent screen carries the event's id; the UserEvents answer then lists the settled forecasts (the
        // stand-in announces a bet only when its match ends, 35 minutes after it starts at the soonest, so the test
        // hands the answer to the screen as its presenter does)
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("id", events[1].id))
        // Calls `onUserEventList` directly with the settled forecasts.
        main.onUserEventList(events)
        val started = shadowOf(main).nextStartedActivityForResult
        // The cards are started for a result with request code 4.
        assertEquals(4, started.requestCode)
        val cards = open(started.intent)
        // The pushed event was `events[1]`, so the cards open on page 1.
        assertEquals(1, cards.findViewById<ViewPager>(R.id.pager).currentItem)
        waitForText(cards, events[1].fullName, partly = true)
        // The close control ends the cards screen.
        cards.click(R.id.ltClose)
        assertTrue(cards.isFinishing)
    }

    @Test
    fun screensGoOnWithoutAds() {
        later()
        utils.isAdAvailable = true
        utils.sessionsWithoutAdvertisement = 0
        // Launches the splash with ads enabled and no sessions without ads, then waits for it to
        // start the next screen.
        val splash = launch(SplashActivity::class.java)
        waitUntil("the next screen") { splash.startedScreens().isNotEmpty() }
        // The sponsor block stays hidden, so the splash moves on without showing an ad.
        assertFalse(splash.findViewById<View>(R.id.llSponsor).isShown)

        // Sets the ad preferences again before the main screen starts.
        utils.isAdAvailable = true
        utils.sessionsWithoutAdvertisement = 0
        // the feed's forecasts (whichever they are) come once the ad has failed
        waitForText(main(), app.getString(R.string.repeat_bet, "").trim(), partly = true)
    }
}
