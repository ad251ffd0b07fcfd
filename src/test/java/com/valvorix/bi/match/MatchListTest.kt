package com.valvorix.bi.match

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CalendarView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.tree
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.fragment.MatchCenterFragment
import com.valvorix.bi.fragment.MatchListFragment
import com.valvorix.bi.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

// ---- shared by the tests of the match area

/** The texts of the shown views with [id] under this view, top to bottom. */
internal fun View.texts(id: Int): List<String> = tree().filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }

/** The shown match row (ltMatch) whose teams are [home] and [away]. */
internal fun View.matchRow(home: String, away: String): View? = tree().firstOrNull {
    it.id == R.id.ltMatch && it.isShown && it.texts(R.id.txtNameHomeTeam) == listOf(home) && it.texts(R.id.txtNameAwayTeam) == listOf(away)
}

/** The day [minutes] from now, as a calendar. */
internal fun dayIn(minutes: Long): Calendar = Calendar.getInstance().apply { timeInMillis += minutes * 60_000 }

/** Opens the main screen and its "match center" tab, as the user does; returns that tab once its day list shows. */
internal fun AppTest.openMatchCenter(): MatchCenterFragment {
    val main = launch(MainActivity::class.java)
    main.findViewById<BottomNavigationView>(R.id.bnMenu).selectedItemId = R.id.action_match_center
    val center = main.supportFragmentManager.fragments.filterIsInstance<MatchCenterFragment>().first()
    waitUntil("the day's matches") { center.list().requireView().findViewById<View>(R.id.rvData).texts(R.id.txtNameHomeTeam).isNotEmpty() }
    return center
}

internal fun MatchCenterFragment.list(): MatchListFragment = childFragmentManager.fragments.filterIsInstance<MatchListFragment>().first()

/** Taps the toolbar item [id] of the match center. */
internal fun MatchCenterFragment.menu(id: Int) {
    requireView().findViewById<Toolbar>(R.id.toolbarMatchCenter).menu.performIdentifierAction(id, 0)
}

/** The centre of [view] in its window. */
private fun View.centre(): Pair<Float, Float> = IntArray(2).also { getLocationInWindow(it) }.let { it[0] + width / 2f to it[1] + height / 2f }

private fun Activity.touch(action: Int, down: Long, at: Pair<Float, Float>) =
        window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.first, at.second, 0))

/** A long press on [from], then the finger moves to a little past [to]'s centre and lifts: a drag that reorders a list. */
internal fun AppTest.drag(activity: Activity, from: View, to: View) {
    val start = from.centre()
    val end = to.centre().let { it.first to it.second + (if (it.second > start.second) 1 else -1) * to.height / 3f }
    val down = SystemClock.uptimeMillis()
    activity.touch(MotionEvent.ACTION_DOWN, down, start)
    settle(ViewConfiguration.getLongPressTimeout() + 300L)
    for (step in 1..20) {
        activity.touch(MotionEvent.ACTION_MOVE, down, start.first to start.second + (end.second - start.second) * step / 20)
        settle(50)
    }
    activity.touch(MotionEvent.ACTION_UP, down, end)
    settle(500)
}

/** Opens the match list's calendar from the toolbar and picks [day] in it. */
internal fun AppTest.pickDay(center: MatchCenterFragment, day: Calendar) {
    center.menu(R.id.action_info)
    settle(300)
    val dialog = ShadowDialog.getLatestDialog()
    assertTrue("the calendar opens", dialog.isShowing)
    val calendar = dialog.window!!.decorView.tree().filterIsInstance<CalendarView>().first()
    calendar.date = day.timeInMillis
    settle(300)
    // The day cells are virtual views of the month page: a click on one is what a tap on it does.
    val dayNumber = day.get(Calendar.DAY_OF_MONTH)
    val label = android.text.format.DateFormat.format("dd MMMM yyyy", day).toString()
    val month = calendar.tree().first {
        it.javaClass.simpleName == "SimpleMonthView" && it.accessibilityNodeProvider?.createAccessibilityNodeInfo(dayNumber)?.contentDescription?.toString() == label
    }
    month.accessibilityNodeProvider.performAction(dayNumber, AccessibilityNodeInfo.ACTION_CLICK, null)
    settle(300)
    assertFalse("picking a day closes the calendar", dialog.isShowing)
}

/**
 * The match list of the match center: days from the strip and the calendar, the tournaments'
 * groups, the odds filter, and the bell that puts a match among the favourites.
 */
@Config(qualifiers = "w400dp-h1600dp")
class MatchListTest : AppTest() {

    private fun MatchCenterFragment.rows() = list().requireView().findViewById<View>(R.id.rvData)

    /** The titles of the groups from the top of the list, where a head added above the shown rows goes. */
    private fun MatchCenterFragment.headTitles(): List<String> {
        (rows() as RecyclerView).scrollToPosition(0)
        settle(100)
        return rows().texts(R.id.txtTourTitle)
    }

    private fun MatchCenterFragment.waitForRow(home: String, away: String) =
            waitUntil("$home – $away in the list") { rows().matchRow(home, away) != null }

    @Test
    fun todayThenOtherDaysFromTheStripAndTheCalendar() {
        val center = openMatchCenter()
        val strip = center.list().requireView().findViewById<RecyclerView>(R.id.rvCalendar)
        val first = (strip.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val centre = strip.layoutManager!!.findViewByPosition(first + 3)!!
        assertEquals("today sits in the middle of the strip", Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString(),
                centre.findViewById<TextView>(R.id.txtDay).text.toString())

        // Today's tournaments come by priority, each folding its matches away and back on a tap.
        val titles = center.rows().texts(R.id.txtTourTitle)
        assertEquals(listOf("Champions League", "Premier League", "La Liga").filter { it in titles }, titles)
        val groups = (center.rows() as ViewGroup).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        val group = groups.first { it.texts(R.id.txtTourTitle) == listOf("Premier League") }
        val firstMatch = groups[groups.indexOf(group) + 1]
        val teams = firstMatch.texts(R.id.txtNameHomeTeam).single() to firstMatch.texts(R.id.txtNameAwayTeam).single()
        group.performClick()
        settle(500)
        assertNull("a tap folds the group", center.rows().matchRow(teams.first, teams.second))
        group.performClick()
        settle(500)
        assertNotNull("another unfolds it", center.rows().matchRow(teams.first, teams.second))

        // Three days on, then three more: nothing is played that far ahead.
        strip.layoutManager!!.findViewByPosition(first + 6)!!.performClick()
        settle(2000)
        strip.layoutManager!!.findViewByPosition(first + 9)!!.performClick()
        waitUntil("the empty day") { center.list().requireView().findViewById<View>(R.id.ltEmpty).isShown }
        assertEquals(app.getString(R.string.no_matches_today), center.list().requireView().findViewById<TextView>(R.id.txtEmpty).text.toString())

        // The calendar: the day before yesterday's evening round, played and scored.
        pickDay(center, dayIn(-27 * 60))
        center.waitForRow("Kingsport City", "Harbour Town")
        val row = center.rows().matchRow("Kingsport City", "Harbour Town")!!
        assertTrue(row.texts(R.id.txtStatus).single().endsWith("Ended"))
        assertEquals(listOf("1"), row.texts(R.id.txt1))
        assertEquals(listOf("1"), row.texts(R.id.txt2))
        assertNotNull(center.rows().matchRow("CD Valderon", "Racing Almena"))
    }

    @Test
    fun foldedTournamentLoadsItsMatchesOnATap() {
        // The Champions League is no default tournament: its group comes folded and empty.
        val center = openMatchCenter()
        assertNull(center.rows().matchRow("Kingsport City", "CD Valderon"))
        center.rows().tree().first { it.parent === center.rows() && it.texts(R.id.txtTourTitle) == listOf("Champions League") }.performClick()
        center.waitForRow("Kingsport City", "CD Valderon")
    }

    @Test
    fun oddsFilterSparesPastDays() {
        val center = openMatchCenter()
        fun sheet(): TextView? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(R.id.txtFilter)
        // The sheet's check mark: the chosen option carries it on its left.
        val mark = (app.getDrawable(R.drawable.ic_done_yellow) as GradientDrawable).color!!.defaultColor
        fun TextView.checked() = (compoundDrawables[0] as? GradientDrawable)?.color?.defaultColor == mark
        center.menu(R.id.action_filter)
        settle(300)
        assertFalse("no filter at first", sheet()!!.checked())
        sheet()!!.performClick()
        settle(1000)
        center.menu(R.id.action_filter)
        settle(300)
        assertTrue("the sheet marks the filter on", sheet()!!.checked())
        ShadowDialog.getLatestDialog().dismiss()

        // Finished matches have no open odds, yet a past day is listed whole.
        pickDay(center, dayIn(-27 * 60))
        center.waitForRow("Kingsport City", "Harbour Town")

        center.menu(R.id.action_filter)
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtAll).performClick()
        settle(300)
        center.menu(R.id.action_filter)
        settle(300)
        assertFalse("the filter is off again", sheet()!!.checked())
    }

    @Test
    fun aLinkedDayThatIsNoDateLeavesTheListOnToday() {
        val main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("arg_match_list_date", "today"))
        val center = main.supportFragmentManager.fragments.filterIsInstance<MatchCenterFragment>().first()
        waitUntil("the day's matches") { center.list().view?.findViewById<View>(R.id.rvData)?.texts(R.id.txtNameHomeTeam)?.isNotEmpty() == true }
        // the link's date is applied 1.5 s after the list shows
        settle(2500)
        assertTrue(center.rows().texts(R.id.txtNameHomeTeam).isNotEmpty())
    }

    @Test
    fun matchBelledUnderTheFoldedFavouritesShowsOnceThere() {
        signUp()
        val center = openMatchCenter()
        val favourites = app.getString(R.string.tournament_favorite)
        fun bells() = center.rows().tree().filter { it.id == R.id.ltMatch && it.findViewById<View>(R.id.imgSubscribe).isShown }
        fun children() = (center.rows() as ViewGroup).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        bells().first().findViewById<View>(R.id.imgSubscribe).performClick()
        waitUntil("the favourites head") { center.headTitles().firstOrNull() == favourites }
        children().first { it.texts(R.id.txtTourTitle) == listOf(favourites) }.performClick()
        settle(500)

        val row = bells().first { !it.findViewById<View>(R.id.imgSubscribe).isActivated }
        val home = row.texts(R.id.txtNameHomeTeam).single()
        val away = row.texts(R.id.txtNameAwayTeam).single()
        row.findViewById<View>(R.id.imgSubscribe).performClick()
        settle(500)
        center.headTitles()
        val group = children().dropWhile { it.texts(R.id.txtTourTitle) != listOf(favourites) }.drop(1).takeWhile { it.texts(R.id.txtTourTitle).isEmpty() }
        assertEquals("both favourites, once each", 2, group.size)
        assertEquals(1, group.count { it.matchRow(home, away) != null })
    }

    @Test
    fun bellAsksForSignInThenPutsTheMatchFirst() {
        var center = openMatchCenter()
        fun tour() = center.requireActivity().window.decorView.texts(R.id.text).contains(app.getString(R.string.tour_match))
        // The main screen asks for the tour when the match center's page settles; it may have come with the list already
        // (it is stored as shown when it shows).
        center.showTour()
        waitUntil("the match tour") { tour() || app.getSharedPreferences("PrefShowCaseView", 0).getBoolean("tour_match", false) }
        val row = center.rows().tree().first { it.id == R.id.ltMatch && it.findViewById<View>(R.id.imgSubscribe).isShown }
        val home = row.texts(R.id.txtNameHomeTeam).single()
        val away = row.texts(R.id.txtNameAwayTeam).single()
        row.findViewById<View>(R.id.imgSubscribe).performClick()
        settle(300)
        val started = generateSequence { shadowOf(center.requireActivity()).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue("the sign-in screen opens", AuthActivity::class.java.name in started)
        assertFalse(row.findViewById<View>(R.id.imgSubscribe).isActivated)

        signUp()
        center = openMatchCenter()
        center.rows().matchRow(home, away)!!.findViewById<View>(R.id.imgSubscribe).performClick()
        waitUntil("the favourites head") { center.headTitles().firstOrNull() == app.getString(R.string.tournament_favorite) }
        assertTrue(center.rows().matchRow(home, away)!!.findViewById<View>(R.id.imgSubscribe).isActivated)

        // A new visit asks the backend for the favourites of the day first.
        center = openMatchCenter()
        waitUntil("the stored favourite on top") {
            center.headTitles().firstOrNull() == app.getString(R.string.tournament_favorite) &&
                    center.rows().texts(R.id.txtNameHomeTeam).first() == home
        }
        center.rows().matchRow(home, away)!!.findViewById<View>(R.id.imgSubscribe).performClick()
        waitUntil("the head gone") { app.getString(R.string.tournament_favorite) !in center.headTitles() }

        center = openMatchCenter()
        settle(2000)
        assertFalse(app.getString(R.string.tournament_favorite) in center.headTitles())
        assertFalse("the tour shows once", tour())
    }
}
