/*
 * Robolectric tests that drive the match screen only through its views. The extension helpers find
 * views on that screen: the app bar's tabs, a pager page by its title, the statistic widget names
 * and the odds line headings. The `filter` helper runs a whole filter round trip: it taps the menu
 * item, catches the intent started for a result, builds that filter screen, lets the test reorder
 * it, applies it and hands the result back to the match. The tests cover opening a match from the
 * match center and its live clock. They also cover the filter menu on a match that never loaded,
 * odds and widget order kept through the filters, folding widgets, and the head-to-head and table
 * screens.
 */
package com.valvorix.bi.match

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.tree
import com.valvorix.bi.activity.BetFilterActivity
import com.valvorix.bi.activity.HistoryMatchListActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.activity.StatisticFilterActivity
import com.valvorix.bi.activity.TableActivity
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.enums.MatchStateEnum
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Opens a match the way a link or a notification does, with its id. */
internal fun AppTest.openMatch(id: String): MatchActivity =
        launch(MatchActivity::class.java, Intent(app, MatchActivity::class.java).putExtra("id", id))

/** The match's own tabs (a statistic widget holds a TabLayout of the same id in the pager, ahead of them). */
internal fun MatchActivity.tabs(): TabLayout = findViewById<View>(R.id.appbar).findViewById(R.id.tabs)

/** The view of the match's page titled [title]. */
internal fun MatchActivity.page(title: Int): View {
    // The pager is looked up in the whole activity, so this is the match's own pager.
    val pager = findViewById<ViewPager>(R.id.pager)
    // The page index is found by comparing each adapter title with the string resource. `first`
    // throws if no page carries that title, so a missing tab fails the test here.
    val index = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == getString(title) }
    // The adapter hands back the page's fragment. `requireView` throws if that fragment has not
    // built its view yet, so callers must let the screen settle before asking for a page.
    return (pager.adapter as ViewPagerAdapter).getItem(index).requireView()
}

/** The titles of the statistic widgets, top to bottom. */
internal fun MatchActivity.widgets() = page(R.string.tab_statistic).texts(R.id.txtName)

/**
 * The match screen: opened from a match row, its clock, the odds tab and the order of
 * its lines, the statistic widgets with their order, and the head-to-head and table screens they open.
 */
@Config(qualifiers = "w400dp-h1600dp")
class MatchScreenTest : AppTest() {

    // Selects a tab by its visible text rather than its index, so the tests keep working if the
    // tab order changes.
    private fun MatchActivity.tab(title: Int) {
        // Uses `tabs()`, the app bar's TabLayout, and not the widget TabLayout with the same id
        // inside the pager.
        val tabs = tabs()
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == getString(title) }.select()
        // Gives the pager time to switch pages before the caller reads the page.
        settle(300)
    }

    // Walks every view under `llOdds` and keeps the `text1` TextViews, whose texts are the line
    // headings in the order they are laid out.
    private fun MatchActivity.lines() = (page(R.string.tab_odds).findViewById<LinearLayout>(R.id.llOdds)).tree()
            .filter { it.id == android.R.id.text1 }.map { (it as TextView).text.toString() }

    /** Starts the filter screen that [menuItem] asks for, lets [reorder] act on it, applies it and hands its answer back. */
    private fun MatchActivity.filter(menuItem: Int, screen: Class<out Activity>, reorder: (Activity) -> Unit) {
        // Fires the menu item as a tap on the toolbar would, which makes the match start the
        // filter screen for a result.
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(menuItem, 0)
        // Robolectric's shadow records the intent the match started for a result; reading it here
        // is how the helper learns which screen was asked for.
        val asked = shadowOf(this).nextStartedActivityForResult
        // Fails straight away if the menu item led to a different screen than the one the test
        // expects.
        assertEquals(screen.name, asked.intent.component!!.className)
        // Builds the filter screen from the very intent the match sent, so it sees the same
        // extras.
        val filter = Robolectric.buildActivity(screen, asked.intent).setup().get()
        settle(300)
        reorder(filter)
        filter.findViewById<View>(R.id.btnApply).performClick()
        // Applying must close the filter screen; otherwise no result would go back to the match.
        assertTrue(filter.isFinishing)
        // Feeds the filter's result code and result intent back to the match, matched by the
        // original intent, just as the system would on return.
        shadowOf(this).receiveResult(asked.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // Gives the match time to redraw in the new order before the caller reads it.
        settle(500)
    }

    /** The filter screen's row named [name]. */
    private fun Activity.filterRow(name: String) = findViewById<View>(R.id.rvFilter).tree()
            .first { it.parent === findViewById<View>(R.id.rvFilter) && it.texts(R.id.textView_filter) == listOf(name) }

    // A full path from the match center: a live row is tapped, and its teams, score and clock are
    // checked on the match screen that opens.
    @Test
    fun matchRowOpensTheMatchWithItsClockAndTabs() {
        val center = openMatchCenter()
        // Takes the first match row whose live title layout is shown. The row must be live,
        // because the test later expects a running minute.
        val row = center.list().requireView().findViewById<View>(R.id.rvData).tree()
                .first { it.id == R.id.ltMatch && it.findViewById<View>(R.id.llTitleLayout).isShown }
        row.findViewById<View>(R.id.layoutTeams).performClick()
        // Launches the intent the row's tap started, which reproduces the navigation without a
        // real activity stack.
        val match = launch(MatchActivity::class.java, shadowOf(center.requireActivity()).nextStartedActivity)
        settle(1000)
        assertEquals(row.texts(R.id.txtNameHomeTeam), listOf(match.text(R.id.txtHomeTeam)))
        assertEquals(row.texts(R.id.txtNameAwayTeam), listOf(match.text(R.id.txtAwayTeam)))
        // The match screen joins the row's two score cells as "home : away", for example 1 and 0
        // become "1 : 0".
        assertEquals("${row.texts(R.id.txt1).single()} : ${row.texts(R.id.txt2).single()}", match.text(R.id.txtScore))
        // A live clock is one or more digits followed by an apostrophe, such as "67'".
        assertTrue("a live match shows its minute", Regex("\\d+'").matches(match.text(R.id.txtTime)))
        val tabs = match.tabs()
        // The chat tab has no plain text but a custom view, so a missing text falls back to that
        // view's `txtChatTab` label.
        assertEquals(listOf(R.string.tab_odds, R.string.tab_statistic, R.string.bottom_tips, R.string.tab_chat).map { app.getString(it) },
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text?.toString() ?: tabs.getTabAt(it)!!.customView!!.texts(R.id.txtChatTab).single() })
        // Index 1 in the list above is the statistic tab, so the match opens on its statistics.
        assertEquals("the statistics open first", 1, match.findViewById<ViewPager>(R.id.pager).currentItem)
        // The widgets arrive after loading, so the test only waits for them to appear.
        waitUntil("the statistic widgets") { match.widgets().isNotEmpty() }
    }

    @Test
    fun matchClockStopsAtHalfTimeAndFullTime() {
        // Launches the match from a `MatchModel` extra rather than an id, so the starting minute
        // is set by the test.
        fun clockFrom(minute: Int): List<String> {
            val model = MatchModel(id = "5051", state = MatchStateEnum.MATCH_LIVE, minute = minute)
            val match = launch(MatchActivity::class.java, Intent(app, MatchActivity::class.java).putExtra("match", model))
            settle(300)
            // The clock ticks each minute on a timer; here the next two ticks come at once.
            return listOf(match.text(R.id.txtTime)) + (1..2).map { match.task!!.run(); settle(100); match.text(R.id.txtTime) }
                    .also { match.finish() }
        }
        // From 44 the clock ticks once to 45 and then holds at 45 for half time.
        assertEquals(listOf("44'", "45'", "45'"), clockFrom(44))
        // From 89 it reaches 90 and holds there for full time.
        assertEquals(listOf("89'", "90'", "90'"), clockFrom(89))
        // In the middle of a half it keeps ticking, 60 then 61 then 62, which shows the stops
        // above come from the clock's limits and not from a dead timer.
        assertEquals(listOf("60'", "61'", "62'"), clockFrom(60))
    }

    @Test
    fun aFilterTappedOnAMatchThatDidNotLoadOpensNothing() {
        // An id that loads nothing leaves the match screen without data.
        val match = openMatch("no-such-match")
        match.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.miFilterBet, 0)
        match.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.miFilterStatistic, 0)
        // Neither filter item may start a screen, because `nextStartedActivityForResult` is null
        // when nothing was started.
        assertEquals(null, shadowOf(match).nextStartedActivityForResult)
    }

    @Test
    fun oddsTabKeepsTheLineOrderChosenInTheFilter() {
        var match = openMatch("5051")
        match.tab(R.string.tab_odds)
        waitUntil("the odds") { match.lines().isNotEmpty() }
        // The default order of the lines before any filter is used.
        assertEquals(listOf("1X2", "Total 2.5"), match.lines())
        assertEquals(5, match.page(R.string.tab_odds).texts(R.id.txtOddValue).size)

        match.filter(R.id.miFilterBet, BetFilterActivity::class.java) { filter ->
            assertEquals(listOf("1X2", "Total 2.5"), filter.findViewById<View>(R.id.rvFilter).texts(R.id.textView_filter))
            // Dragging "Total 2.5" onto "1X2" swaps the two rows in the filter list.
            drag(filter, filter.filterRow("Total 2.5"), filter.filterRow("1X2"))
            assertEquals(listOf("Total 2.5", "1X2"), filter.findViewById<View>(R.id.rvFilter).texts(R.id.textView_filter))
        }
        // Once the result is handed back, the odds page follows the new order right away.
        assertEquals(listOf("Total 2.5", "1X2"), match.lines())

        // A fresh match screen must still show the chosen order, so the order outlives the
        // activity that set it.
        match.finish()
        match = openMatch("5051")
        match.tab(R.string.tab_odds)
        waitUntil("the odds in the kept order") { match.lines() == listOf("Total 2.5", "1X2") }
    }

    @Test
    fun statisticWidgetsFoldAndFollowTheChosenOrder() {
        val match = openMatch("5051")
        // More than three widgets are needed so the head-to-head widget does not already sit at
        // the top.
        waitUntil("the statistic widgets") { match.widgets().size > 3 }
        val widget = match.page(R.string.tab_statistic).tree().first { it.id == R.id.ltTitle }
        // The widget's body is the ExpandableLayout next to its title, under the same parent.
        val body = (widget.parent as View).findViewById<ExpandableLayout>(R.id.ltExpandable)
        // The open height is saved so the test can check that reopening restores it exactly.
        val height = body.height
        widget.performClick()
        // Folding is animated, so the test waits for the animation to end before measuring.
        settle(800)
        assertFalse(body.isExpanded)
        assertEquals("a folded widget hides its body", 0, body.height)
        widget.performClick()
        settle(800)
        assertEquals(height, body.height)

        val headToHead = app.getString(R.string.widget_history_matches)
        // The head-to-head widget must start below the top; otherwise moving it first would prove
        // nothing.
        assertTrue(match.widgets().indexOf(headToHead) > 0)
        match.filter(R.id.miFilterStatistic, StatisticFilterActivity::class.java) { filter ->
            drag(filter, filter.filterRow(app.getString(R.string.filter_history)), filter.filterRow(app.getString(R.string.filter_statistic_events)))
            assertEquals(app.getString(R.string.filter_history), filter.findViewById<View>(R.id.rvFilter).texts(R.id.textView_filter).first())
        }
        // After the filter is applied, the head-to-head widget leads the statistic page.
        assertEquals(headToHead, match.widgets().first())
    }

    @Test
    fun headToHeadAndTableOpenFromTheirWidgets() {
        // Redhill Rovers – Kingsport City, a Premier League match still to come; they met once before.
        val match = openMatch("5018")
        waitUntil("the statistic widgets") { match.widgets().isNotEmpty() }
        val stats = match.page(R.string.tab_statistic)
        // The head-to-head text holds a link span; the test taps it by calling the span directly.
        val history = stats.tree().first { it.id == R.id.txtHistoryMatches } as TextView
        (history.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(history)
        var next = shadowOf(match).nextStartedActivity
        assertEquals(HistoryMatchListActivity::class.java.name, next.component!!.className)
        val meetings = launch(HistoryMatchListActivity::class.java, next)
        waitUntil("the past meetings") { meetings.findViewById<View>(R.id.rvData).texts(R.id.txtTeamHome).isNotEmpty() }
        val list = meetings.findViewById<View>(R.id.rvData)
        // Each meeting becomes a set of its two teams, so home and away may be either way round.
        val pairs = list.texts(R.id.txtTeamHome).zip(list.texts(R.id.txtTeamAway)).map { setOf(it.first, it.second) }
        // Every listed meeting is between these two teams, and at least one is listed.
        assertTrue(pairs.isNotEmpty() && pairs.all { it == setOf("Redhill Rovers", "Kingsport City") })
        // Each past meeting's time cell ends in "Ended".
        assertTrue(list.texts(R.id.txtTime).all { it.endsWith("Ended") })

        stats.tree().first { it.id == R.id.btnFullTable }.performClick()
        next = shadowOf(match).nextStartedActivity
        assertEquals(TableActivity::class.java.name, next.component!!.className)
        val table = launch(TableActivity::class.java, next)
        // More than two team names means the table has loaded beyond the two teams of this match.
        waitUntil("the table") { table.findViewById<View>(R.id.container).texts(R.id.txtTeamName).size > 2 }
        val rows = table.findViewById<ViewGroup>(R.id.container)
        // Empty place cells are left out before the numbers are parsed; `toInt` throws on any
        // other text that is not a number.
        val places = rows.texts(R.id.txtPlace).filter { it.isNotEmpty() }.map { it.toInt() }
        // The places run 1, 2, 3 and so on with no gaps and in order; for four filled cells the
        // list must be exactly [1, 2, 3, 4].
        assertEquals((1..places.size).toList(), places)
        assertTrue(rows.texts(R.id.txtTeamName).containsAll(listOf("Redhill Rovers", "Kingsport City")))
    }
}
