package com.valvorix.bi.match

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.tree
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.fragment.MatchCenterFragment
import com.valvorix.bi.fragment.LiveFragment
import com.valvorix.bi.adapter.MatchListAdapter
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.rxcentrifugo.event.MessageEvent
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.getRateTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.robolectric.annotation.Config

/** The live tab of the match center: the polled list, the odds the socket moves, a row opening its match, its bell. */
@Config(qualifiers = "w400dp-h1600dp")
class LiveMatchesTest : AppTest() {

    /** A finger's tap on [view] in [list], whose rows read their taps from the list's touch stream. */
    private fun tapInList(list: RecyclerView, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        val x = at[0] - origin[0] + view.width / 2f
        val y = at[1] - origin[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        settle(300)
    }

    /** Opens the live tab of the match center; returns the center and the live list once it shows. */
    private fun openLive(): Pair<MatchCenterFragment, View> {
        val center = openMatchCenter()
        center.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val live = center.childFragmentManager.fragments.filterIsInstance<LiveFragment>().first().requireView()
        val rows = live.findViewById<View>(R.id.rvData)
        waitUntil("the live matches") { rows.texts(R.id.txtNameHomeTeam).isNotEmpty() }
        return center to rows
    }

    /** The odds of the live-odds messages, as the app's socket client hands them to the screens. */
    class Pushed {
        val odds = ArrayList<JsonObject>()

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessage(event: MessageEvent) {
            event.messageBody.data?.getAsJsonArray("result")?.forEach { odds += it.asJsonObject }
        }
    }

    @Test
    fun liveOddsMoveWithTheSocketAndARowOpensItsMatch() {
        val (center, rows) = openLive()
        val shown = rows.tree().filter { it.id == R.id.ltMatch && it.isShown }
        assertTrue("every row is live", shown.all { it.findViewById<View>(R.id.llTitleLayout).isShown })

        // The list is polled once a minute; the stand-in moves a live odd every few seconds and pushes it on the
        // socket: the row shows the pushed rate at once.
        val columns = mapOf("home_team_win" to R.id.txtRateTeamFirst, "draw" to R.id.txtRateDraw, "away_team_win" to R.id.txtRateTeamSecond)
        val matches = ((rows as RecyclerView).adapter as MatchListAdapter).data.filterIsInstance<MatchModel>().associateBy { it.id }
        fun row(odd: JsonObject) = matches[odd["match_id"].asString]!!.let { rows.matchRow(it.homeTeam!!.team!!.name!!, it.awayTeam!!.team!!.name!!)!! }
        fun rate(odd: JsonObject) = getRateTitle(odd["rate"].asFloat, PreferenceUtils(app).coeffWriteType)
        // The rate cells pad their text to five characters.
        val before = rows.tree().filter { it.id in columns.values }.associateWith { (it as TextView).text.toString().trim() }
        val pushed = Pushed().also { EventBus.getDefault().register(it) }
        waitUntil("a pushed odd of a listed match", 30_000) {
            pushed.odds.any { it["type"].asString in columns && it["match_id"].asString in matches && rate(it) !in before.values }
        }
        // The same odd may move again meanwhile: its row shows its latest rate.
        val id = pushed.odds.first { it["type"].asString in columns && it["match_id"].asString in matches && rate(it) !in before.values }["id"].asString
        fun latest() = pushed.odds.last { it["id"].asString == id }
        waitUntil("the pushed rate in its row", 1000) {
            row(latest()).texts(columns.getValue(latest()["type"].asString)).map { it.trim() } == listOf(rate(latest()))
        }
        EventBus.getDefault().unregister(pushed)

        // Rows are bound anew as odds arrive: the row to tap is looked up now.
        val row = rows.tree().first { it.id == R.id.ltMatch && it.isShown }
        tapInList(rows as RecyclerView, row.findViewById(R.id.layoutTeams))
        val intent = shadowOf(center.requireActivity()).nextStartedActivity
        assertNotNull("a tap on the teams opens the match", intent)
        assertEquals(MatchActivity::class.java.name, intent.component!!.className)
        val match = intent.getParcelableExtra<MatchModel>("match")!!
        assertEquals(row.texts(R.id.txtNameHomeTeam).single(), match.homeTeam?.team?.name)
    }

    @Test
    fun liveBellAsksForSignInThenHeadsTheListWithTheMatch() {
        var (center, rows) = openLive()
        fun bell() = rows.tree().first { it.id == R.id.ltMatch && it.findViewById<View>(R.id.imgSubscribe).isShown }
        val home = bell().texts(R.id.txtNameHomeTeam).single()
        val away = bell().texts(R.id.txtNameAwayTeam).single()
        tapInList(rows as RecyclerView, bell().findViewById(R.id.imgSubscribe))
        val started = generateSequence { shadowOf(center.requireActivity()).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue("the sign-in screen opens", AuthActivity::class.java.name in started)
        assertFalse(rows.matchRow(home, away)!!.findViewById<View>(R.id.imgSubscribe).isActivated)

        signUp()
        openLive().let { center = it.first; rows = it.second }
        tapInList(rows as RecyclerView, rows.matchRow(home, away)!!.findViewById(R.id.imgSubscribe))
        waitUntil("the favourites head") {
            // The head goes above the rows shown: the list is taken back to its top.
            (rows as RecyclerView).scrollToPosition(0)
            rows.texts(R.id.txtTourTitle).firstOrNull() == app.getString(R.string.tournament_favorite) && rows.texts(R.id.txtNameHomeTeam).first() == home
        }
        assertTrue(rows.matchRow(home, away)!!.findViewById<View>(R.id.imgSubscribe).isActivated)
    }
}
