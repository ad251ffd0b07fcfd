/*
 * Drives the rating screens of the main activity through Robolectric and checks them against the
 * backend's seeded data: the all-time lists of tipsters and experts, the monthly competition with
 * its month calendar, the rating toolbar, and the follow popup that comes with a stored launch
 * count. Each test launches MainActivity on a tab through the "arg_rating_tab" extra, signing in
 * or up first where a user is needed. Because data arrives asynchronously, each test polls with
 * waitUntil. Rows are read from the RecyclerView's attached children, so only laid-out rows count.
 * Started activities are read from the shadow's queue, and each intent can be taken from it only
 * once.
 */
package com.valvorix.bi.people

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.FollowersActivity
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.enums.RatingTabsEnum
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.fragment.AllRatingFragment
import com.valvorix.bi.fragment.RatingFragment
import com.valvorix.bi.fragment.RatingMonthFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.RateModel
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The month's competition, the all-time ratings of tipsters and experts, the "follow top bettors" popup. */
class RatingTest : PeopleTest() {

    /**
     * place stays text as txtPlace shows it, while bets and roi are parsed, so a non-numeric cell
     * throws NumberFormatException instead of giving a row.
     */
    data class Row(val place: String, val name: String, val bets: Int, val roi: Double)

    /** The main screen as a deep link opens it on a rating tab. */
    private fun ratingTab(tab: RatingTabsEnum): MainActivity =
        launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("arg_rating_tab", tab))

    /**
     * Picks the AllRatingFragment whose "arg_type" argument equals type: the tests pass 0 for the
     * tipsters page and 1 for the experts page. If none matches, first throws
     * NoSuchElementException.
     */
    private fun MainActivity.allRating(type: Int): View =
        allFragments().filterIsInstance<AllRatingFragment>().first { it.requireArguments().getInt("arg_type") == type }.requireView()

    /**
     * Only the children the RecyclerView has laid out are read, so rows past the screen are
     * missing. Children without txtBetsCount are some other item kind and are dropped.
     */
    private fun rows(page: View): List<Row> = page.findViewById<RecyclerView>(R.id.rvData).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.txtBetsCount) != null }.map {
            Row(it.findViewById<TextView>(R.id.txtPlace).text.toString(), it.findViewById<TextView>(R.id.txtName).text.toString(),
                it.findViewById<TextView>(R.id.txtBetsCount).text.toString().toInt(), it.findViewById<TextView>(R.id.txtRoi).text.toString().toDouble())
        }
    }

    /**
     * Null while the bottom bar is hidden, otherwise place and name joined by a space, for example
     * "4 Max Tipster".
     */
    private fun myPlace(page: View): String? = page.findViewById<View>(R.id.ltBottomUserRating).takeIf { it.visibility == View.VISIBLE }
        ?.let { "${it.findViewById<TextView>(R.id.txtPlace).text} ${it.findViewById<TextView>(R.id.txtName).text}" }

    @Test
    fun allTimeRanksTheTipstersAndTheExpertsByRoi() {
        // The signed-in user is what makes the bottom bar with the user's own place appear under
        // the list.
        signIn("max@example.com", "maxpass1")
        val main = ratingTab(RatingTabsEnum.ALL)
        val rating = main.fragment<RatingFragment>().requireView()
        // The ALL tab is page 1 of the rating pager.
        assertEquals(1, rating.findViewById<ViewPager>(R.id.pager).currentItem)

        val tipsters = main.allRating(0)
        waitUntil("the tipsters") { rows(tipsters).size >= 3 }
        assertEquals(listOf("Value Hunter", "Anna Moderator", "Old Fox"), rows(tipsters).take(3).map { it.name })
        assertEquals(listOf("1", "2", "3"), rows(tipsters).take(3).map { it.place })
        // Checks the order of every shown row by ROI, not just the first three.
        assertEquals(rows(tipsters).map { it.roi }.sortedDescending(), rows(tipsters).map { it.roi })
        waitUntil("my place below the list") { myPlace(tipsters) == "4 Max Tipster" }

        val experts = main.allRating(1)
        waitUntil("the experts") { rows(experts).isNotEmpty() }
        assertEquals(listOf("Max Tipster", "Lucia Goals"), rows(experts).map { it.name })

        // Taps the experts row whose name matches. The profile intent must carry the seeded id "2"
        // and the name, as bettorIntent builds them.
        rows(experts).let { experts.findViewById<RecyclerView>(R.id.rvData) }.let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtName)?.text == "Lucia Goals" }.performClick()
        }
        // nextStartedActivity removes the intent it returns, so a second call gives the next one
        // or null.
        val profile = shadowOf(main).nextStartedActivity
        assertEquals(BettorActivity::class.java.name, profile.component!!.className)
        assertEquals("2", profile.getStringExtra("id"))
        assertEquals("Lucia Goals", profile.getStringExtra("arg_user_name"))
    }

    /** Whether the row of [name] lies wholly inside the shown list. */
    private fun rowInView(page: View, name: String): Boolean = page.findViewById<RecyclerView>(R.id.rvData).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.any { it.findViewById<TextView>(R.id.txtName)?.text == name && it.top >= 0 && it.bottom <= rv.height }
    }

    /**
     * Max's row (place 4) starts out not wholly on screen. A tap on the bottom bar must scroll the
     * list until the row's top is at least 0 and its bottom at most the list's height.
     */
    @Test
    fun myPlaceBelowTheListScrollsToMyRow() {
        signIn("max@example.com", "maxpass1")
        val tipsters = ratingTab(RatingTabsEnum.ALL).allRating(0)
        waitUntil("my place below the list") { myPlace(tipsters) == "4 Max Tipster" }
        assertFalse(rowInView(tipsters, "Max Tipster"))
        tipsters.findViewById<View>(R.id.ltBottomUserRating).performClick()
        waitUntil("my row in view") { rowInView(tipsters, "Max Tipster") }
    }

    /**
     * The tall h2000dp screen lets every row be laid out, which rows needs. The all-time list is
     * expected to hold exactly 5 rows.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun theMonthsCompetitionAndThePreviousMonthTogetherMakeTheAllTimeRating() {
        val main = ratingTab(RatingTabsEnum.MONTH)
        val month = main.fragment<RatingMonthFragment>().requireView()
        val allTime = main.allRating(0)
        waitUntil("the all-time rating") { rows(allTime).size == 5 }
        // A month with no results shows ltEmpty instead of rows, so either state ends the wait.
        waitUntil("this month's rating") { rows(month).isNotEmpty() || month.findViewById<View>(R.id.ltEmpty).isShown }
        val thisMonth = rows(month)
        // No user is signed in here, so no own place may show.
        assertEquals(null, myPlace(month))

        val calendar = month.findViewById<RecyclerView>(R.id.rvCalendar)
        // The first wholly visible calendar item is taken to be the previous month, and a click on
        // it loads that month.
        val previous = (calendar.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        calendar.findViewHolderForAdapterPosition(previous)!!.itemView.performClick()
        // The wait ends once the rows change; the settle after it lets the rest of the rows bind
        // before they are read.
        waitUntil("the previous month's rating") { rows(month) != thisMonth || month.findViewById<View>(R.id.ltEmpty).isShown }
        settle(1000)
        val lastMonth = rows(month)

        // Sums bets per name over both months. For example, 3 bets this month and 4 last month
        // must give the name 7 all time. The two maps must also hold the same set of names.
        val sums = (thisMonth + lastMonth).groupBy { it.name }.mapValues { (_, r) -> r.sumOf { it.bets } }
        assertEquals(rows(allTime).associate { it.name to it.bets }, sums)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aMonthWithoutResultsShowsTheEmptyViewAndTheArrowBringsBackThisMonth() {
        val month = ratingTab(RatingTabsEnum.MONTH).fragment<RatingMonthFragment>().requireView()
        val empty = month.findViewById<View>(R.id.ltEmpty)
        waitUntil("this month's rating") { rows(month).isNotEmpty() || empty.isShown }
        // Lets this month's list finish loading before it is taken as the reference.
        settle(2000)
        val thisMonth = rows(month)

        // a swipe back to the competition's first month, long before the seed's results
        month.findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition(0)
        waitUntil("the first month, with nobody rated") { empty.isShown && rows(month).isEmpty() }
        // ltRight shows while another month than the current one is selected, and a tap on it
        // brings the current month back.
        val today = month.findViewById<View>(R.id.ltRight)
        assertTrue(today.isShown)
        today.performClick()
        // Both states are accepted: the same rows as before, or the empty view when this month had
        // no rows.
        waitUntil("this month again") { rows(month) == thisMonth && (thisMonth.isNotEmpty() || empty.isShown) }
    }

    /** The activities started since the last look, as their intents. */
    private fun started(main: MainActivity): List<Intent> = generateSequence { shadowOf(main).nextStartedActivity }.toList()

    /**
     * The rules post opens by itself only on the first launch of the tab. The second test launch,
     * after the first activity finishes, must open no BlogPostActivity.
     */
    @Test
    fun theRatingTabShowsItsRulesOnceAndItsToolbarOpensTheRulesAndTheSearch() {
        val rulesId = app.getString(R.string.rating_rules_blog_id)
        val first = ratingTab(RatingTabsEnum.ALL)
        // started drains every queued intent, so the second launch's check sees only its own.
        assertEquals(listOf(rulesId), started(first).filter { it.component?.className == BlogPostActivity::class.java.name }.map { it.getStringExtra("id") })
        first.finish()

        val main = ratingTab(RatingTabsEnum.ALL)
        assertTrue(started(main).none { it.component?.className == BlogPostActivity::class.java.name })
        val menu = main.fragment<RatingFragment>().requireView().findViewById<Toolbar>(R.id.toolbarRating).menu
        assertFalse(menu.findItem(R.id.miAd).isVisible)
        // performIdentifierAction runs the toolbar's item handler as a tap would.
        menu.performIdentifierAction(R.id.miRules, 0)
        val rules = shadowOf(main).nextStartedActivity
        assertEquals(BlogPostActivity::class.java.name, rules.component!!.className)
        assertEquals(rulesId, rules.getStringExtra("id"))
        menu.performIdentifierAction(R.id.miSearch, 0)
        val search = shadowOf(main).nextStartedActivity
        assertEquals(SearchListActivity::class.java.name, search.component!!.className)
        assertEquals(SearchTypeEnum.ALL, search.getSerializableExtra("arg_search_type"))
    }

    /** The stored launch count: the popup belongs to the third launch. */
    private fun launches(count: Int) {
        // Writes the launch count as RateModel JSON into the preferences the app reads at start.
        PreferenceUtils(app).rate = Gson().toJson(RateModel().also { it.count = count })
    }

    /** The showing "follow top bettors" popup. */
    private fun popup(): AlertDialog? =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.findViewById<View>(R.id.txtSeeAll) != null }

    @Test
    fun theThirdLaunchOffersTheTopBettorsToFollow() {
        // A new user is needed whose only follow is the one made below, bettor "5", shown as Anna
        // Moderator.
        signUp()
        val me = app.user!!.userId
        openBettor("5").click(R.id.btnSubscribe)
        waitUntil("the follow stored") { followed(me) == listOf("Anna Moderator") }
        launches(3)
        launch(MainActivity::class.java)
        // The elvis is evaluated before the comparison, so the wait reads a missing list as 0
        // cards.
        waitUntil("the popup") { popup()?.findViewById<RecyclerView>(R.id.rvData)?.childCount ?: 0 >= 3 }
        val popup = popup()!!
        val cards = popup.findViewById<RecyclerView>(R.id.rvData).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        assertEquals(listOf("Value Hunter", "Anna Moderator"), cards.take(2).map { it.findViewById<TextView>(R.id.txtName).text.toString() })
        // Subscribe starts disabled while nothing is changed. A tap on card 0 enables it and a
        // second tap disables it again. Then card 0 is ticked, card 2 is ticked and unticked, and
        // Anna is unticked. That leaves a follow of Value Hunter and an unfollow of Anna.
        assertFalse(popup.findViewById<View>(R.id.btnSubscribe).isEnabled)
        cards[0].performClick()
        assertTrue(popup.findViewById<View>(R.id.btnSubscribe).isEnabled)
        cards[0].performClick()
        assertFalse(popup.findViewById<View>(R.id.btnSubscribe).isEnabled)
        cards[0].performClick()
        cards[2].performClick()
        cards[2].performClick()
        assertTrue("untick one of three", popup.findViewById<View>(R.id.btnSubscribe).isEnabled)
        cards[1].performClick() // Anna, followed before: unfollowed
        popup.findViewById<View>(R.id.btnSubscribe).performClick()
        settle(1000)
        assertFalse(popup.isShowing)

        waitUntil("the one followed from the popup") { followed(me) == listOf("Value Hunter") }
    }

    /** The names the user's "followed" list shows, opened afresh. */
    private fun followed(me: String): List<String> {
        // A fresh FollowersActivity in "followed" mode for the user's id; only its laid-out rows
        // are read.
        val mine = launch(FollowersActivity::class.java, Intent(app, FollowersActivity::class.java).putExtra("user_id", me).putExtra("mode", "followed"))
        settle()
        return mine.findViewById<RecyclerView>(R.id.rvData).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.txtUsername).text.toString() } }
    }

    /**
     * With no one signed in, following from the popup must start AuthActivity instead.
     */
    @Test
    fun thePopupsSeeAllOpensTheTipstersAndItsFollowNeedsSignIn() {
        launches(3)
        val main = launch(MainActivity::class.java)
        waitUntil("the popup") { popup()?.findViewById<RecyclerView>(R.id.rvData)?.childCount ?: 0 >= 1 }
        val popup = popup()!!
        popup.findViewById<RecyclerView>(R.id.rvData).getChildAt(0).performClick()
        popup.findViewById<View>(R.id.btnSubscribe).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val again = launch(MainActivity::class.java)
        // Waits for a popup other than the first dialog, since getShownDialogs still lists the old
        // one.
        waitUntil("the popup again") { popup()?.let { it !== popup } == true }
        popup()!!.findViewById<View>(R.id.txtSeeAll).performClick()
        settle(300)
        // "See all" moves the main pager to page 2 and the rating pager to page 1, the all-time
        // page.
        assertEquals(2, again.findViewById<ViewPager>(R.id.pager).currentItem)
        assertEquals(1, again.fragment<RatingFragment>().requireView().findViewById<ViewPager>(R.id.pager).currentItem)
    }
}
