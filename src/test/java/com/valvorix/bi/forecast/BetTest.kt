package com.valvorix.bi.forecast

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.R
import com.valvorix.bi.activity.BetCommentActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.fragment.OddsListFragment
import com.valvorix.bi.fragment.forecast.AllForecastListFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.fragment.forecast.MatchForecastListFragment
import com.valvorix.bi.fragment.forecast.UserForecastListFragment
import com.valvorix.bi.model.ForecastModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A bet on a forecast's odd ("repeat the bet") through the bet sheet, its stake limits and refusals. */
class BetTest : ForecastSteps() {

    private fun ForecastActivity.openSheet() {
        card<View>(R.id.txtMakeBet).performClick()
        waitUntil("the bet sheet") { findViewById<View>(R.id.vDim).visibility == View.VISIBLE }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ForecastActivity.stake(amount: String) = sheet<EditText>(R.id.etBetValue).setText(amount)

    private fun ForecastActivity.placeBet() {
        sheet<View>(R.id.txtMakeBet).performClick()
        settle(300)
    }

    /** The match screen as a match row opens it, once the match has come and its tabs are made. */
    private fun openMatch(id: String): MatchActivity {
        val match = launch(MatchActivity::class.java, Intent(app, MatchActivity::class.java).putExtra(MatchActivity.EXTRA_ID, id))
        waitUntil("match $id") { match.findViewById<ViewPager>(R.id.pager).adapter != null }
        return match
    }

    /** The forecasts tab of match [id], opened as a match row opens it, once its list holds [until]. */
    private fun matchForecasts(id: String, until: (List<ForecastModel>) -> Boolean): Pair<MatchActivity, RecyclerView> {
        val match = openMatch(id)
        match.findViewById<ViewPager>(R.id.pager).currentItem = 2
        settle(300)
        val list = match.supportFragmentManager.fragments.filterIsInstance<MatchForecastListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvData)
        waitUntil("the forecasts of match $id") { until(list.forecasts()) }
        return match to list
    }

    @Test
    fun betsWithinTheStakeLimitsOfTheBalanceAndPaysTheStake() {
        // A guest is sent to sign in.
        val guest = openForecast(UPCOMING)
        guest.card<View>(R.id.txtMakeBet).performClick()
        settle(300)
        assertEquals("com.valvorix.bi.activity.AuthActivity", org.robolectric.Shadows.shadowOf(guest).nextStartedActivity.component!!.className)
        guest.finish()

        confirmedAccount()
        val screen = openForecast(UPCOMING)
        // The seed's 3.78, or a little less once other bets have shortened it.
        val rate = screen.card<TextView>(R.id.txtMakeBet).text.toString().removePrefix("Bet @ ").toFloat()
        assertTrue(rate in 3f..3.78f)
        screen.openSheet()

        // A balance of 10000 at a rate in 3..5 allows 3% to 15% of it; the sheet starts in the middle.
        val sheet = screen.findViewById<View>(R.id.bottomsheet)
        assertEquals("300", sheet.text(R.id.txtMinBet))
        assertEquals("1500", sheet.text(R.id.txtMaxBet))
        assertEquals("900", sheet.text(R.id.etBetValue))
        assertEquals("Possible win: ${(900 * rate).toInt()} ß", sheet.text(R.id.txtBetWin))

        // An amount below the minimum stays as typed and can't be bet; above the maximum the field takes nothing.
        screen.stake("200")
        assertEquals("200", sheet.text(R.id.etBetValue))
        assertFalse(sheet.findViewById<View>(R.id.txtMakeBet).isEnabled)
        screen.stake("")
        assertFalse(sheet.findViewById<View>(R.id.txtMakeBet).isEnabled)
        screen.stake("1000")
        assertTrue(sheet.findViewById<View>(R.id.txtMakeBet).isEnabled)
        assertEquals("Possible win: ${(1000 * rate).toInt()} ß", sheet.text(R.id.txtBetWin))
        screen.stake("2000")
        assertEquals("", sheet.text(R.id.etBetValue))
        screen.stake("1000")
        // An amount put over the whole selected one replaces it.
        screen.sheet<EditText>(R.id.etBetValue).text.replace(0, 4, "1200")
        assertEquals("1200", sheet.text(R.id.etBetValue))
        screen.stake("1000")

        screen.placeBet()
        awaitDialog("the bet placed", R.id.txtRepeatBet)
        waitUntil("the balance read back") { app.profile?.balance == 9000f }

        // The limits of the next bet follow from the balance the server now holds: at PLAIN's rate in 2..3, 20% of 9000.
        val next = openForecast(PLAIN)
        next.openSheet()
        assertEquals("1800", next.findViewById<View>(R.id.bottomsheet).text(R.id.txtMaxBet))
    }

    @Test
    fun refusedBetsShowTheirDialogs() {
        confirmedAccount()

        // A match that has started takes no more bets.
        val live = openForecast(LIVE)
        live.openSheet()
        live.placeBet()
        awaitDialog("the match-started dialog", R.id.dialog_email_confirmation_close_success)
            .click(R.id.dialog_email_confirmation_close_success)
        live.finish()

        // The same account bets on this odd on another device while the sheet is open: the line shortens, the app is
        // offered the new rate, and the bet at it meets the limit of one bet per odd.
        val screen = openForecast(DESCRIBED)
        screen.openSheet()
        val shown = screen.findViewById<View>(R.id.bottomsheet).text(R.id.txtBetInfo)
        val odd = otherDevice("{ bet(id: \"$DESCRIBED\") { odds { id rate } } }").getJSONObject("data").getJSONObject("bet").getJSONObject("odds")
        otherDevice("mutation { betMutations { create(bet: {oddsID: \"${odd.getString("id")}\", amount: 100, rate: ${odd.getDouble("rate")}}) { id } } }")
        screen.placeBet()
        val changed = awaitDialog("the rate-changed dialog", R.id.txtNewRate)
        val oldRate = changed.findViewById<TextView>(R.id.txtOldRate).text.toString().toFloat()
        assertEquals(odd.getDouble("rate").toFloat(), oldRate)
        assertEquals(oldRate, shown.substringAfterLast("@ ").toFloat())
        assertTrue(changed.findViewById<TextView>(R.id.txtNewRate).text.toString().toFloat() < oldRate)
        changed.click(R.id.dialog_bet_place_change_current_bet)
        awaitDialog("the bet-limit dialog", R.id.dialog_bet_to_ok).click(R.id.dialog_bet_to_ok)
        screen.finish()

        // The account spends its balance on another device; the app still holds the old one and is refused.
        val other = otherDevice("{ bet(id: \"$PLAIN\") { odds { id rate } } }").getJSONObject("data").getJSONObject("bet").getJSONObject("odds")
        val spent = otherDevice("{ userProfile(id: \"${app.user!!.userId}\") { balance } }")
            .getJSONObject("data").getJSONObject("userProfile").getDouble("balance") - 10
        otherDevice("mutation { betMutations { create(bet: {oddsID: \"${other.getString("id")}\", amount: $spent, rate: ${other.getDouble("rate")}}) { id } } }")
        val poor = openForecast(UPCOMING)
        poor.openSheet()
        val stake = poor.findViewById<View>(R.id.bottomsheet).text(R.id.etBetValue)
        poor.placeBet()
        val refused = awaitDialog("the not-enough-money dialog", R.id.txtSubtitle)
        assertEquals("The bet costs $stake ß", refused.findViewById<TextView>(R.id.txtSubtitle).text.toString())
    }

    @Test
    fun aBetOnAnOddOfTheMatchBecomesItsForecast() {
        confirmedAccount()
        // Ashford United – Harbour Town, three days ahead, has no forecast yet.
        val match = openMatch("5024")
        val odds = match.supportFragmentManager.fragments.filterIsInstance<OddsListFragment>().single()
        val lines = odds.requireView().findViewById<ViewGroup>(R.id.llOdds)
        waitUntil("the odds") { lines.childCount > 1 }
        val home = (lines.getChildAt(1) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1", home.text(R.id.txtBetTitle))
        home.findViewById<View>(R.id.vOdd).performClick()
        waitUntil("the bet sheet") { match.findViewById<View>(R.id.vDim).visibility == View.VISIBLE }
        val sheet = match.findViewById<View>(R.id.bottomsheet)
        val rate = sheet.text(R.id.txtBetInfo).substringAfterLast("@ ").toFloat()
        // At a rate in 2..3 the stake runs from 4% to 20% of the balance.
        assertEquals("400", sheet.text(R.id.txtMinBet))
        assertEquals("2000", sheet.text(R.id.txtMaxBet))
        sheet.findViewById<View>(R.id.txtMakeBet).performClick()
        awaitDialog("the bet placed", R.id.txtRepeatBet)
        assertEquals(8800f, app.profile!!.balance)

        // The match's forecasts, opened again, now hold it under the new account's name, in the block of their own.
        match.finish()
        val (_, list) = matchForecasts("5024") { it.any { f -> f.user.id == app.user!!.userId } }
        val mine = list.forecasts().first { it.user.id == app.user!!.userId }
        assertEquals(1200, mine.amount)
        assertEquals(rate, mine.rate)
        assertEquals("$rate • Ashford United win", list.cardOf(mine.id).text(R.id.txtBetInfo))
    }

    @Test
    fun aFeedCardBetIsAnsweredOnceAndARefusedOneCostsNothing() {
        confirmedAccount()
        val main = launch(MainActivity::class.java)
        val list = main.page<AllForecastListFragment>().requireView().findViewById<RecyclerView>(R.id.rvData)
        waitUntil("the feed") { list.forecasts().isNotEmpty() }
        val card = list.forecasts().first { list.cardOf(it.id).findViewById<View>(R.id.txtMakeBet).visibility == View.VISIBLE }.id
        fun bet() {
            list.cardOf(card).findViewById<View>(R.id.txtMakeBet).performClick()
            waitUntil("the bet sheet") { main.findViewById<View>(R.id.vDim).visibility == View.VISIBLE }
            main.sheet<View>(R.id.txtMakeBet).performClick()
        }
        bet()
        awaitDialog("the bet placed", R.id.txtRepeatBet)
        // The bet shortened the odd: the card's rate, asked again, is refused; the retry at the new rate meets the limit of
        // one bet per odd.
        bet()
        awaitDialog("the rate-changed dialog", R.id.txtNewRate).click(R.id.dialog_bet_place_change_current_bet)
        awaitDialog("the bet-limit dialog", R.id.dialog_bet_to_ok).click(R.id.dialog_bet_to_ok)

        // Another screen loads an ad; the bets are not answered again.
        openForecast(PLAIN)
        settle(2000)
        val held = otherDevice("{ userProfile(id: \"${app.user!!.userId}\") { balance } }")
            .getJSONObject("data").getJSONObject("userProfile").getDouble("balance").toFloat()
        assertEquals(held, app.profile!!.balance)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.txtRepeatBet) != null })
    }

    @Test
    fun aMerchantsBetIsPaidUnlessMarkedFreeAndOthersSeeItLocked() {
        signIn("lucia@example.com", "luciapass")
        // The main screen, where sign-in returns, reads the profile with its roles.
        val main = launch(MainActivity::class.java)
        waitUntil("the merchant's profile") { app.profile?.roles?.merchant == true }
        main.finish()

        // The merchant's sheet offers the free-forecast switch, off: a bet left so is a paid one.
        val screen = openForecast(UPCOMING)
        screen.openSheet()
        assertEquals(View.VISIBLE, screen.sheet<View>(R.id.clSwitcherFreeForecast).visibility)
        assertFalse(screen.sheet<Switch>(R.id.switchFreeForecast).isChecked)
        screen.placeBet()
        awaitDialog("the paid bet placed", R.id.txtRepeatBet)
        screen.finish()

        // Repeating Old Fox's pick from its card in the match's forecasts, with the switch on, gives a free one.
        val (match, list) = matchForecasts("5052") { it.any { f -> f.id == DESCRIBED } }
        val fox = list.forecasts().single { it.id == DESCRIBED }
        list.cardOf(DESCRIBED).findViewById<View>(R.id.txtMakeBet).performClick()
        waitUntil("the bet sheet") { match.findViewById<View>(R.id.vDim).visibility == View.VISIBLE }
        match.sheet<Switch>(R.id.switchFreeForecast).performClick()
        match.sheet<View>(R.id.txtMakeBet).performClick()
        awaitDialog("the free bet placed", R.id.txtRepeatBet)
        match.finish()

        // Another account sees the free one whole in the match's forecasts, and on the merchant's profile, opened from
        // its card, the paid one locked, without its odd (the match's list holds only open forecasts).
        signUp()
        val (other, forecasts) = matchForecasts("5052") { it.any { f -> f.user.id == "2" } }
        // (New ids come after the seed's.)
        val free = forecasts.forecasts().filter { it.user.id == "2" }.maxByOrNull { it.id.toInt() }!!
        assertFalse(free.isClosed || free.isPaywalled)
        assertEquals(fox.odds!!.id, free.odds!!.id)
        forecasts.cardOf(free.id).findViewById<View>(R.id.txtName).performClick()
        val profile = launch(BettorActivity::class.java, shadowOf(other).nextStartedActivity)
        val own = profile.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UserForecastListFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvData)
        waitUntil("the merchant's forecasts") { own.forecasts().any { it.id == free.id } }
        val paid = own.forecasts().filter { it.user.id == "2" && it.id != free.id }.maxByOrNull { it.id.toInt() }!!
        assertTrue(paid.isClosed && paid.isPaywalled)
        assertNull(paid.odds)
    }

    @Test
    fun aDescriptionWrittenOnTheCommentScreenGoesWithTheBet() {
        confirmedAccount()
        val screen = openForecast(UPCOMING)
        screen.openSheet()
        screen.sheet<View>(R.id.llBetComment).performClick()
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(BetCommentActivity::class.java.name, asked.intent.component!!.className)

        // The counter counts the words (of two letters or more) against 50, and turns green at 50.
        val writer = launch(BetCommentActivity::class.java, asked.intent)
        writer.type(R.id.etComment, "Both sides need a win, a draw helps no one")
        assertEquals("8/50", writer.text(R.id.txtCounterValue))
        val description = (1..50).joinToString(" ") { "word$it" }
        writer.type(R.id.etComment, "  $description ")
        assertEquals("50/50", writer.text(R.id.txtCounterValue))
        writer.click(R.id.txtMakeBet)
        val result = shadowOf(writer)
        assertTrue(writer.isFinishing)
        assertEquals(description, result.resultIntent.getStringExtra("comment"))
        assertTrue(result.resultIntent.getBooleanExtra("fullDescription", false))

        // Back on the forecast screen the "make bet" of the comment screen places the bet with it.
        shadowOf(screen).receiveResult(asked.intent, result.resultCode, result.resultIntent)
        awaitDialog("the bet placed", R.id.txtRepeatBet)
        screen.finish()
        val (_, list) = matchForecasts("5021") { it.any { f -> f.user.id == app.user!!.userId } }
        assertEquals(description, list.forecasts().first { it.user.id == app.user!!.userId }.description)
    }
}
