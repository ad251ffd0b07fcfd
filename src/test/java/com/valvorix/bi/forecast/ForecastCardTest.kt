/*
 * Each test launches MainActivity under Robolectric and uses helpers inherited from ForecastSteps
 * (launch, page, waitUntil, settle, openForecast, awaitDialog). It waits for the All list's first
 * page, then finds a card by forecast id and acts on it. It checks the result twice: on the list
 * itself, and on the forecast's own screen, which is opened afterwards.
 */
package com.valvorix.bi.forecast

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.fragment.forecast.AllForecastListFragment
import com.valvorix.bi.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The actions of a card in the "All" feed, through the list's own presenter: like and complaint. */
class ForecastCardTest : ForecastSteps() {

    /**
     * Returns only once the first page has loaded, so callers can look cards up by id at once. The
     * activity is returned so the caller can finish it.
     */
    private fun feed(): Pair<MainActivity, RecyclerView> {
        val main = launch(MainActivity::class.java)
        val list = main.page<AllForecastListFragment>().requireView().findViewById<RecyclerView>(R.id.rvData)
        waitUntil("the first page") { list.forecasts().isNotEmpty() }
        return main to list
    }

    /**
     * Reads the count as the card shows it. toInt throws if the text is not a plain number.
     */
    private fun View.likes() = findViewById<TextView>(R.id.txtLike).text.toString().toInt()

    @Test
    fun aCardsLikeCountsAtOnceAndReachesTheServer() {
        // A guest's tap changes nothing and leads to sign-in.
        val (guestMain, guestList) = feed()
        // The id is kept so that the same forecast can be found again after signing in, when a new
        // feed is built.
        val id = guestList.forecasts().first { !it.isPaywalled }.id
        val before = guestList.cardOf(id).likes()
        guestList.cardOf(id).findViewById<View>(R.id.txtLike).performClick()
        assertEquals(before, guestList.cardOf(id).likes())
        assertEquals(AuthActivity::class.java.name, shadowOf(guestMain).nextStartedActivity.component!!.className)
        guestMain.finish()

        confirmedAccount()
        val (main, list) = feed()
        // The signed-in feed is a fresh list, so the test waits for this id and not just for any
        // page.
        waitUntil("forecast $id") { list.forecasts().any { it.id == id } }
        val count = list.cardOf(id).likes()
        list.cardOf(id).findViewById<View>(R.id.txtLike).performClick()
        // The card shows the new count straight after the click, before any answer from the
        // server.
        assertEquals(count + 1, list.cardOf(id).likes())
        // Gives the like request time to finish before the activity goes and the count is read
        // back from the server.
        settle(1000)
        main.finish()
        // The forecast screen, read from the server, shows the like.
        assertEquals((count + 1).toString(), openForecast(id).card<TextView>(R.id.txtLike).text.toString())
    }

    @Test
    fun aComplaintFromACardHidesItsDescription() {
        signUp()
        val (_, list) = feed()
        val described = list.forecasts().first { !it.description.isNullOrEmpty() && !it.isPaywalled }
        assertEquals(View.VISIBLE, list.cardOf(described.id).findViewById<View>(R.id.txtBetComment).visibility)

        // A long press on the card opens the complaint reasons.
        list.cardOf(described.id).performLongClick()
        awaitDialog("the complaint reasons", R.id.dialog_complaint_reason__spam).click(R.id.dialog_complaint_reason__spam)
        // The description is hidden as soon as a reason is picked, before the success toast shows
        // that the complaint was accepted.
        assertEquals(View.GONE, list.cardOf(described.id).findViewById<View>(R.id.txtBetComment).visibility)
        waitUntil("the complaint taken") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }

        // It stays hidden on the forecast's own screen.
        assertEquals(View.GONE, openForecast(described.id).card<View>(R.id.txtBetComment).visibility)
    }
}
