package com.valvorix.bi.forecast

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.activity.ForecastActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J26: a bet on a forecast's odd ("repeat the bet") through the bet sheet, its stake limits and refusals. */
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
        assertTrue(rate in 3.5f..3.78f)
        screen.openSheet()

        // A balance of 10000 at a rate in 3..5 allows 3% to 15% of it; the sheet starts in the middle.
        val sheet = screen.findViewById<View>(R.id.bottomsheet)
        assertEquals("300", sheet.text(R.id.txtMinBet))
        assertEquals("1500", sheet.text(R.id.txtMaxBet))
        assertEquals("900", sheet.text(R.id.etBetValue))
        assertEquals("Possible win: ${(900 * rate).toInt()} ß", sheet.text(R.id.txtBetWin))

        // An amount below the minimum is raised to it (the slider snaps back); above the maximum the field takes nothing.
        screen.stake("200")
        assertEquals("300", sheet.text(R.id.etBetValue))
        screen.stake("")
        assertFalse(sheet.findViewById<View>(R.id.txtMakeBet).isEnabled)
        screen.stake("1000")
        assertTrue(sheet.findViewById<View>(R.id.txtMakeBet).isEnabled)
        assertEquals("Possible win: ${(1000 * rate).toInt()} ß", sheet.text(R.id.txtBetWin))
        screen.stake("2000")
        assertEquals("", sheet.text(R.id.etBetValue))
        screen.stake("1000")

        screen.placeBet()
        awaitDialog("the bet placed", R.id.txtRepeatBet)
        waitUntil("the balance read back") { app.profile?.balance == 9000f }

        // The limits of the next bet follow from the balance the server now holds: 15% of 9000.
        val next = openForecast(PLAIN)
        next.openSheet()
        assertEquals("1350", next.findViewById<View>(R.id.bottomsheet).text(R.id.txtMaxBet))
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
}
