package com.valvorix.bi.forecast

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.fragment.forecast.AllForecastListFragment
import com.valvorix.bi.fragment.forecast.ClosedForecastListFragment
import com.valvorix.bi.fragment.forecast.ForecastFragment
import com.valvorix.bi.fragment.forecast.SubscriptionsFragment
import com.valvorix.bi.fragment.forecast.UserForecastListFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.ForecastModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class ForecastFeedTest : ForecastSteps() {

    private fun MainActivity.list(page: androidx.fragment.app.Fragment): RecyclerView = page.requireView().findViewById(R.id.rvData)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun allFeedShowsTheNewestForecastsPagesOnAndOpensACard() {
        val main = launch(MainActivity::class.java)
        val list = main.list(main.page<AllForecastListFragment>())
        waitUntil("the first page") { list.forecasts().size >= 20 }
        assertEquals(20, list.forecasts().size)

        // Newest first (other tests' bets may come before the seed's), each card naming its author.
        assertEquals(list.forecasts().sortedByDescending { it.ctime }.map { it.id }, list.forecasts().map { it.id })
        val first = list.forecasts().first()
        val card = list.cardOf(first.id)
        assertEquals(first.user.name, card.text(R.id.txtName))
        val teams = card.text(R.id.txtTeams)
        assertTrue(teams.contains(" – "))

        // Scrolling to the end asks for the next 20 (offset 20): no forecast of the first page comes again.
        list.scrollBy(0, 20000)
        waitUntil("the second page") { list.forecasts().size >= 40 }
        assertEquals(list.forecasts().size, list.forecasts().map { it.id }.distinct().size)

        // The card opens the forecast screen with the intent it builds, which shows that forecast.
        list.scrollToPosition(0)
        settle(200)
        list.cardOf(first.id).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ForecastActivity::class.java.name, intent.component!!.className)
        val screen = launch(ForecastActivity::class.java, intent)
        waitUntil("the forecast") { screen.findViewById<View>(R.id.cvForecast).visibility == View.VISIBLE }
        assertEquals(first.user.name, screen.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(teams, screen.card<TextView>(R.id.txtTeams).text.toString())
        waitUntil("its comments") {
            if (first.commentsCount == 0) screen.findViewById<View>(R.id.txtCommentsEmpty).visibility == View.VISIBLE
            else screen.findViewById<RecyclerView>(R.id.rvComments).adapter!!.itemCount > 0
        }
    }

    @Test
    fun theFeedTypeFromRemoteConfigPutsTheMostLikedFirst() {
        // An account likes the oldest forecast on another device, which puts it among the most liked.
        confirmedAccount()
        otherDevice("mutation { like(objectClass: BET, objectID: \"$COMMENTED\") { objectID } }")

        // The splash stores the A/B feed type of the remote config; type 1 asks for the most liked first.
        launch(MainActivity::class.java).apply { utils.feedListType = 1 }.finish()
        val main = launch(MainActivity::class.java)
        val list = main.list(main.page<AllForecastListFragment>())
        waitUntil("the first page") { list.forecasts().size >= 20 }
        val likes = list.forecasts().map { it.likesCount }
        assertEquals(likes.sortedDescending(), likes)
        assertTrue(list.forecasts().any { it.id == COMMENTED && it.wasLiked })

        // Its card's like is taken back, and given again once that is answered.
        val liked = list.forecasts().single { it.id == COMMENTED }
        val count = liked.likesCount
        list.cardOf(COMMENTED).findViewById<View>(R.id.txtLike).performClick()
        waitUntil("the like taken back") { liked.isLikeClickAvailable }
        list.cardOf(COMMENTED).findViewById<View>(R.id.txtLike).performClick()
        waitUntil("the like given again") { liked.isLikeClickAvailable }
        assertTrue(liked.wasLiked)
        assertEquals(count, liked.likesCount)
    }

    @Test
    fun subscriptionsAskForSignInThenShowTheFollowedForecastersOnly() {
        val main = launch(MainActivity::class.java)
        val page = main.page<SubscriptionsFragment>()
        val list = main.list(page)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.ltNotAuth).visibility)
        assertTrue(list.forecasts().isEmpty())

        // Old Fox follows Max Tipster and Lucia Goals; signing in reloads the tab.
        signIn("fox@example.com", "foxpass1")
        waitUntil("the followed forecasts") { list.forecasts().isNotEmpty() }
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.ltNotAuth).visibility)
        assertEquals(setOf("Max Tipster", "Lucia Goals"), list.forecasts().map { it.user.name }.toSet())
        assertTrue(list.forecasts().any { it.description == null })

        // The filter of this tab keeps only the forecasts with a description.
        val forecasts = main.supportFragmentManager.fragments.filterIsInstance<ForecastFragment>().single()
        forecasts.requireView().findViewById<ViewPager>(R.id.pager).currentItem = 1
        settle(300)
        val filter = forecasts.requireView().findViewById<Toolbar>(R.id.toolbarForecast).menu.findItem(R.id.action_filter)
        assertTrue(filter.isVisible)
        forecasts.requireView().findViewById<Toolbar>(R.id.toolbarForecast).menu.performIdentifierAction(R.id.action_filter, 0)
        awaitDialog("the filter", R.id.txtFilter).click(R.id.txtFilter)
        // (A paywalled pick keeps its description hidden.)
        waitUntil("the filtered list") { list.forecasts().isNotEmpty() && list.forecasts().none { it.description == null && !it.isPaywalled } }
        assertEquals(setOf("Max Tipster", "Lucia Goals"), list.forecasts().map { it.user.name }.toSet())
    }

    @Test
    fun forecastTabHasNoClosedPageOutsideRussian() {
        val main = launch(MainActivity::class.java)
        val pager = main.supportFragmentManager.fragments.filterIsInstance<ForecastFragment>().single()
            .requireView().findViewById<ViewPager>(R.id.pager)
        assertEquals(2, pager.adapter!!.count)
    }

    @Test
    @Config(qualifiers = "ru")
    fun closedFeedHidesPaywalledPicksAndSendsTheBuyerToTheWeb() {
        val main = launch(MainActivity::class.java)
        val forecasts = main.supportFragmentManager.fragments.filterIsInstance<ForecastFragment>().single()
        val pager = forecasts.requireView().findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        val list = main.list(main.page<ClosedForecastListFragment>())
        waitUntil("the closed forecasts") { list.forecasts().isNotEmpty() }

        // Only Lucia Goals, a merchant, closes forecasts; a guest sees none of their picks.
        val closed: List<ForecastModel> = list.forecasts()
        assertTrue(closed.all { it.isClosed && it.isPaywalled && it.user.name == "Lucia Goals" })
        val card = list.cardOf(closed.first().id)
        assertNull(card.findViewById<View>(R.id.txtBetInfo))
        assertNull(card.findViewById<View>(R.id.txtMakeBet))
        assertEquals("Sporting Ribera – Real Montaral", card.text(R.id.txtTeams))

        // Without the marketplace the app says so in a dialog; nothing is bought or opened.
        card.findViewById<View>(R.id.txtBuySubscription).performClick()
        settle(300)
        assertNotNull(dialogWith(R.id.button_cancel))
        dialogWith(R.id.button_cancel)!!.click(R.id.button_cancel)
        assertNull(shadowOf(main).nextStartedActivity)

        // With the marketplace on (remote config, stored by the splash), the purchase goes out to the web profile.
        main.utils.isMarketplaceEnabled = true
        card.findViewById<View>(R.id.txtBuySubscription).performClick()
        val browse = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://www.sportsportal.example/ru/profile/2", browse.dataString)

        // The author's profile (from the card) offers the subscription the same way, and still lists the pick locked.
        card.findViewById<View>(R.id.txtName).performClick()
        val profile = launch(BettorActivity::class.java, shadowOf(main).nextStartedActivity)
        waitUntil("the merchant's profile") { profile.findViewById<View>(R.id.btnPaidSubscribe)?.visibility == View.VISIBLE }
        val buy = profile.findViewById<TextView>(R.id.btnPaidSubscribe)
        assertEquals(app.getString(R.string.buy_subscription), buy.text.toString())
        buy.performClick()
        assertEquals("https://www.sportsportal.example/ru/profile/2", shadowOf(profile).nextStartedActivity.dataString)
        val own = profile.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UserForecastListFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvData)
        waitUntil("the merchant's forecasts") { own.forecasts().any { it.id == closed.first().id } }
        assertTrue(own.forecasts().filter { it.isClosed }.all { it.isPaywalled && it.odds == null && it.description == null })
    }
}
