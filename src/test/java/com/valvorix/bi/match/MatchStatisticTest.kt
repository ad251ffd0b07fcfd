package com.valvorix.bi.match

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.tree
import com.valvorix.bi.activity.MatchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The statistic tab by the match's state: an ended match with its events and line-ups, a match still to
 * come with its kick-off time and the pre-match widgets only.
 */
@Config(qualifiers = "w400dp-h1600dp")
class MatchStatisticTest : AppTest() {

    /** The rows of the statistic widget titled [title]. */
    private fun MatchActivity.widgetRows(title: String): List<View> {
        val widget = (page(R.string.tab_statistic).findViewById<ViewGroup>(R.id.rvStats)).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
                .first { it.texts(R.id.txtName).firstOrNull() == title }
        val rows = widget.findViewById<ViewGroup>(R.id.rvStatistic)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    /** What an event row says: the info line, or the minute and the player on the side the event belongs to. */
    private fun View.event(): String = texts(R.id.txtInfo).singleOrNull()
            ?: (texts(R.id.txtTime) + texts(R.id.txtLeftNameMain).map { "home $it" } + texts(R.id.txtRightNameMain).map { "away $it" }).joinToString(" ")

    @Test
    fun endedMatchShowsItsEventsNewestFirstAndBothLineUps() {
        // Northbridge FC – Ashford United, Round 5, ended 2-2 with two substitutions a side.
        val match = openMatch("5013")
        waitUntil("the statistic widgets") { app.getString(R.string.match_events_widet) in match.widgets() }
        assertEquals("2 : 2", match.text(R.id.txtScore))
        assertFalse(match.findViewById<View>(R.id.txtTime).isShown)

        val events = match.widgetRows(app.getString(R.string.match_events_widet)).map { it.event() }
        assertEquals("Full time 2-2", events.first())
        assertEquals(listOf("83", "81", "76", "71", "64", "58", "55", "52", "Half time 1-0", "12", "5"),
                events.drop(1).map { it.substringBefore(" home").substringBefore(" away") })
        assertEquals("83 away Lucas Molina", events[1])
        assertEquals("12 home Daniel Hughes", events[events.size - 2])

        // The players who came on join the eleven; the bench keeps those who never played.
        val starters = match.widgetRows(app.getString(R.string.main_lineup))
        assertEquals(13, starters.size)
        val bench = match.widgetRows(app.getString(R.string.reserve_lineup))
        assertEquals(listOf("Pena", "Bennett"), bench.flatMap { it.texts(R.id.txtHomePlayerLastName) })
        assertEquals(listOf("Hughes", "Bennett"), bench.flatMap { it.texts(R.id.txtAwayPlayerLastName) })

        // The odds of an ended match are settled: no rate to bet on is shown.
        val popular = match.widgetRows(app.getString(R.string.popular_odds))
        assertTrue(popular.isNotEmpty() && popular.none { it.findViewById<View>(R.id.txtOddsRate).isShown })
    }

    @Test
    fun matchToComeShowsItsKickOffAndThePreMatchWidgetsOnly() {
        val center = openMatchCenter()
        fun rows() = center.list().requireView().findViewById<View>(R.id.rvData)
        // A row still to come has its bell and no live title.
        fun toCome() = rows().tree().firstOrNull {
            it.id == R.id.ltMatch && it.isShown && it.findViewById<View>(R.id.imgSubscribe).isShown && !it.findViewById<View>(R.id.llTitleLayout).isShown
        }
        if (toCome() == null) {
            // Late in the day nothing is left to play today: tomorrow has.
            val strip = center.list().requireView().findViewById<RecyclerView>(R.id.rvCalendar)
            val first = (strip.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            strip.layoutManager!!.findViewByPosition(first + 4)!!.performClick()
            waitUntil("tomorrow's matches") { toCome() != null }
        }
        val row = toCome()!!
        row.findViewById<View>(R.id.layoutTeams).performClick()
        val match = launch(MatchActivity::class.java, shadowOf(center.requireActivity()).nextStartedActivity)
        waitUntil("the statistic widgets") { app.getString(R.string.widget_history_matches) in match.widgets() }

        assertEquals(row.texts(R.id.txtNameHomeTeam), listOf(match.text(R.id.txtHomeTeam)))
        assertEquals("the kick-off instead of a score", row.texts(R.id.txtStatus).single().substringBefore("  |").substringBefore(" · "), match.text(R.id.txtScore))
        assertFalse(match.findViewById<View>(R.id.txtTime).isShown)
        val widgets = match.widgets()
        // Its odds are open: each shows its rate.
        assertTrue(match.widgetRows(app.getString(R.string.popular_odds)).all { it.findViewById<View>(R.id.txtOddsRate).isShown })
        listOf(R.string.match_events_widet, R.string.main_lineup, R.string.reserve_lineup, R.string.statistic_match)
                .forEach { assertFalse(app.getString(it) in widgets) }
    }

    @Test
    fun historyChartDrawsThoughBoundBeforeItsLayout() {
        // Redhill Rovers – Kingsport City have met before: the chart is bound before it has a size, and its axis
        // labels are the teams' names.
        val match = openMatch("5018")
        waitUntil("the history widget") { app.getString(R.string.widget_history_matches) in match.widgets() }
        val chart = match.page(R.string.tab_statistic).tree().first { it.id == R.id.bvChart }
        chart.draw(Canvas(Bitmap.createBitmap(chart.width.coerceAtLeast(1), chart.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun totalGoalsCountFewerMatchesOverEachHigherLine() {
        // Redhill Rovers – Kingsport City, still to come, both with finished matches behind them.
        val match = openMatch("5018")
        waitUntil("the total goals widget") { app.getString(R.string.total_goals) in match.widgets() }
        val widget = (match.page(R.string.tab_statistic).findViewById<ViewGroup>(R.id.rvStats)).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
                .first { it.texts(R.id.txtName).firstOrNull() == app.getString(R.string.total_goals) }
        fun shown(id: Int) = widget.tree().first { it.id == id && it.isShown }
        assertTrue("2.5 is chosen at first", shown(R.id.buttonTwoAndHalf).isSelected)
        fun totals(side: Int) = (shown(side).findViewById<View>(R.id.txtAllTotals) as android.widget.TextView).text.toString()
        val lines = listOf(R.id.buttonHalf, R.id.buttonOneAndHalf, R.id.buttonTwoAndHalf, R.id.buttonThreeAndHalf, R.id.buttonFourAndHalf).map { line ->
            shown(line).performClick()
            settle(300)
            assertTrue(shown(line).isSelected)
            totals(R.id.ltHomeTotals) to totals(R.id.ltAwayTotals)
        }
        // "over/played": the same matches each time, fewer of them over each higher line.
        for (side in listOf(lines.map { it.first }, lines.map { it.second })) {
            assertEquals(1, side.map { it.substringAfter('/') }.toSet().size)
            val over = side.map { it.substringBefore('/').toInt() }
            assertTrue("$side", over.zipWithNext().all { (a, b) -> a >= b } && over.first() > over.last())
        }
    }
}
