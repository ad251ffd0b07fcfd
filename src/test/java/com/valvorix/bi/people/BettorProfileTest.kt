/*
 * Robolectric tests of BettorActivity: a bettor's header, his forecast list and its filter, the
 * statistics tab, how the activity handles its extras, and following and unfollowing, including
 * what a follow does to the main screen's subscriptions feed. Bettors are opened by id through the
 * PeopleTest helpers, and the expected names, descriptions and counts are the data those ids
 * return. openLoaded treats a shown description equal to the expected text as the sign that the
 * backend profile has arrived, and most follow tests wait on it before clicking.
 */
package com.valvorix.bi.people

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.fragment.UserStatisticFragment
import com.valvorix.bi.fragment.forecast.SubscriptionsFragment
import com.valvorix.bi.fragment.forecast.UserForecastListFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.ui.ExpandableTextView
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A bettor's profile and following him. */
class BettorProfileTest : PeopleTest() {

    /**
     * The forecast list is the rvData recycler inside the activity's UserForecastListFragment.
     */
    private fun BettorActivity.forecasts(): RecyclerView = fragment<UserForecastListFragment>().requireView().findViewById(R.id.rvData)

    /** Opens the bettor's profile and waits for the backend's profile (its "about" line). */
    private fun openLoaded(id: String, about: String): BettorActivity = openBettor(id).also { bettor ->
        waitUntil("the profile of $id") { bettor.findViewById<TextView>(R.id.txtDescription).run { isShown && text == about } }
    }

    @Test
    fun showsTheBettorsHeaderForecastsAndStatistics() {
        val bettor = openBettor("1", "Max Tipster")
        // The name given with the opening call shows at once, while the description shows only
        // after the wait that follows.
        assertEquals("Max Tipster", bettor.text(R.id.txtUsernameNew))
        waitUntil("the profile") { bettor.text(R.id.txtDescription) == "Premier League specialist" }
        assertEquals("2", bettor.text(R.id.txtValueSubscriptions))
        assertEquals(app.getString(R.string.profile_subscribe), bettor.text(R.id.btnSubscribe))

        // The first page of the list holds 20 forecasts.
        waitUntil("the first page of his forecasts") { bettor.forecasts().adapter!!.itemCount == 20 }
        // The first child is the newest forecast.
        val newest = bettor.forecasts().getChildAt(0)
        assertEquals("Redhill Rovers – Northbridge FC", newest.findViewById<TextView>(R.id.txtTeams).text.toString())
        assertEquals("Tight game expected, value on the draw.", newest.findViewById<ExpandableTextView>(R.id.txtBetComment).text.toString())

        val statistics = bettor.fragment<UserStatisticFragment>().requireView()
        // Picks the first shown text in a view that ends with "won", or null while the statistics
        // are not loaded.
        val won = { view: View -> shownTexts(view).firstOrNull { it.endsWith("won") } }
        waitUntil("his statistics") { won(statistics) != null }
        // each later bettor's Statistics tab loads his own figures
        val shares = mutableSetOf(won(statistics))
        for (id in listOf("2", "4")) {
            val next = openBettor(id).fragment<UserStatisticFragment>().requireView()
            waitUntil("the statistics of $id") { won(next) != null }
            assertTrue(shares.add(won(next)))
        }
    }

    @Test
    fun filterKeepsTheForecastsWithADescription() {
        val bettor = openBettor("1")
        waitUntil("his forecasts") { bettor.forecasts().adapter!!.itemCount == 20 }

        bettor.click(R.id.action_forecast_filter)
        // In the filter dialog, txtFilter keeps only the forecasts that have a description, which
        // is 12 of the 20.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtFilter).performClick()
        waitUntil("the 12 forecasts with a description") { bettor.forecasts().adapter!!.itemCount == 12 }

        // the choice is kept: the next bettor's list comes filtered
        val next = openBettor("1")
        waitUntil("the filtered list") { next.forecasts().adapter!!.itemCount == 12 }
        next.click(R.id.action_forecast_filter)
        // txtAll brings back all 20 forecasts and leaves the filter off for later tests.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtAll).performClick()
        waitUntil("all his forecasts") { next.forecasts().adapter!!.itemCount == 20 }
    }

    @Test
    fun theCallersExtrasPickTheTabAndAMissingIdClosesTheScreen() {
        // With arg_is_stat_tab set to true, the pager opens on page 1, the statistics tab.
        val stats = launch(BettorActivity::class.java, bettorIntent("4").putExtra("arg_is_stat_tab", true))
        assertEquals(1, stats.findViewById<ViewPager>(R.id.pager).currentItem)

        // Without an id, the activity finishes at once and shows the inner-error toast.
        val noId = launch(BettorActivity::class.java, bettorIntent("4").apply { removeExtra("id") })
        assertTrue(noId.isFinishing)
        assertEquals(app.getString(R.string.error_inner), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun followingAsksASignedOutUserToSignIn() {
        val bettor = openLoaded("5", "Keeps the chat clean")
        bettor.click(R.id.btnSubscribe)
        // A signed-out user who taps follow is sent to AuthActivity, and the button keeps its
        // subscribe text.
        assertEquals(AuthActivity::class.java.name, shadowOf(bettor).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.profile_subscribe), bettor.text(R.id.btnSubscribe))
    }

    @Test
    fun followAndUnfollowChangeTheCounts() {
        signUp()
        // The follower count is read on one screen and the follow is done on another, so the later
        // check compares against a screen opened before the follow.
        val before = openLoaded("5", "Keeps the chat clean").text(R.id.txtValueFollowers).toInt()
        val bettor = openLoaded("5", "Keeps the chat clean")
        bettor.click(R.id.btnSubscribe)
        // The button text flips to unsubscribe right after the click.
        assertEquals(app.getString(R.string.profile_unsubscribe), bettor.text(R.id.btnSubscribe))

        var again = openLoaded("5", "Keeps the chat clean")
        // If the count read 7 before, a newly opened profile has to show 8.
        waitUntil("one more follower") { again.text(R.id.txtValueFollowers) == "${before + 1}" }
        assertEquals(app.getString(R.string.profile_unsubscribe), again.text(R.id.btnSubscribe))

        again.click(R.id.btnSubscribe)
        assertEquals(app.getString(R.string.profile_subscribe), again.text(R.id.btnSubscribe))
        again = openLoaded("5", "Keeps the chat clean")
        // After the unfollow, a fresh screen is back at the starting count.
        waitUntil("the follower gone") { again.text(R.id.txtValueFollowers) == "$before" }
    }

    /** The authors of the forecasts the list shows. */
    private fun authors(list: RecyclerView): List<String> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.txtName)?.text?.toString() }

    @Test
    fun aFollowFillsTheSubscriptionsFeedOfTheOpenMainScreen() {
        signUp()
        // The feed is the rvData list of the SubscriptionsFragment on an already open main screen.
        val feed = launch(MainActivity::class.java).fragment<SubscriptionsFragment>().requireView().findViewById<RecyclerView>(R.id.rvData)
        settle(1000)
        // The new account follows nobody yet, so no authors show.
        assertEquals(emptyList<String>(), authors(feed))

        openLoaded("4", "Only value bets").click(R.id.btnSubscribe)
        waitUntil("his forecasts in my feed") { authors(feed).isNotEmpty() }
        // Once the follow is done, the open feed shows only that bettor's forecasts, without being
        // reopened.
        assertEquals(setOf("Value Hunter"), authors(feed).toSet())
    }

    @Test
    fun followingAMerchantTellsOfHisFreeForecasts() {
        signUp()
        val merchant = openLoaded("2", "La Liga and totals")
        // A merchant's profile shows both the small follow button and the paid subscribe button.
        assertTrue(merchant.findViewById<View>(R.id.btnSubscribeSmall).isShown)
        assertTrue(merchant.findViewById<View>(R.id.btnPaidSubscribe).isShown)
        merchant.click(R.id.btnSubscribeSmall)
        // Following a merchant shows the free-forecasts toast.
        waitUntil("the merchant's toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.free_forecasts_subscribed) }
        merchant.click(R.id.btnSubscribeSmall)
    }

    @Test
    fun aRefusedFollowIsUndone() {
        signUp()
        // The stored user keeps its id but gets a session id the backend refuses, so the follow
        // request fails.
        PreferenceUtils(app).user = """{"userId":"${app.user!!.userId}","sessionId":"expired"}"""
        val bettor = openLoaded("5", "Keeps the chat clean")
        bettor.click(R.id.btnSubscribe)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_inner) }
        // After the refusal the button goes back to subscribe.
        assertEquals(app.getString(R.string.profile_subscribe), bettor.text(R.id.btnSubscribe))
    }
}
