package com.valvorix.bi.content

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.enums.SearchTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    /** The search screen as the match-center toolbar opens it. */
    private fun openSearch(type: SearchTypeEnum = SearchTypeEnum.ALL): SearchListActivity = launch(SearchListActivity::class.java,
        Intent(app, SearchListActivity::class.java).putExtra("arg_search_type", type))

    private val SearchListActivity.list get() = findViewById<RecyclerView>(R.id.rvData)

    /** The rows once the loader row is gone and the list is filled. */
    private fun SearchListActivity.shown(): List<List<String>> {
        waitUntil("the search results") { list.adapter!!.itemCount > 0 && list.rows().none { it.isEmpty() } }
        return list.rows()
    }

    /** Types into the search bar as the user does: the bar takes focus, then the text changes. */
    private fun SearchListActivity.typeQuery(text: String) {
        val input = findViewById<FloatingSearchView>(R.id.svSearch).findViewById<EditText>(com.arlib.floatingsearchview.R.id.search_bar_text)
        input.requestFocus()
        input.setText(text)
        settle(1200) // the 750 ms debounce, then the answer
    }

    @Test
    fun findsUsersTeamsMatchesAndTournamentsAndListsAllUsers() {
        val search = openSearch()
        // Opening with no text lists suggestions of every kind.
        val first = search.shown().flatten()
        listOf("Users", "Teams", "Matches", "Tournaments", "All users", "All teams").forEach { assertTrue("$it in $first", it in first) }

        search.typeQuery("rovers")
        val rovers = search.shown()
        val texts = rovers.flatten()
        assertTrue(texts.toString(), "Redhill Rovers" in texts && "Teams" in texts && "Matches" in texts)
        assertFalse(texts.toString(), "Users" in texts || "Tournaments" in texts)
        // each match row names its two teams, one of them the team searched for
        assertTrue(rovers.filter { "Kingsport City" in it || "Northbridge FC" in it || "Harbour Town" in it }.all { "Redhill Rovers" in it })

        search.typeQuery("o")
        search.list.rowShowing("All users").performClick()
        settle(1000)
        val users = search.shown().flatten()
        assertEquals("Users", users.first())
        listOf("Lucia Goals", "Old Fox", "Anna Moderator").forEach { assertTrue("$it in $users", it in users) }
        // the banned account is not found, and only users are listed
        assertFalse(users.toString(), "Banned Bob" in users || "Max Tipster" in users || "Teams" in users || "Matches" in users)

        // back from the users list returns to the search of every kind with the same text
        search.onBackPressed()
        settle(1000)
        val again = search.shown().flatten()
        assertTrue(again.toString(), "Teams" in again && "All users" in again)
        assertFalse(search.isFinishing)

        // and the list of all teams holds teams only
        search.list.rowShowing("All teams").performClick()
        settle(1000)
        val teams = search.shown().flatten()
        assertEquals("Teams", teams.first())
        listOf("Redhill Rovers", "Kingsport City").forEach { assertTrue("$it in $teams", it in teams) }
        assertFalse(teams.toString(), "Users" in teams || "Matches" in teams || "Lucia Goals" in teams)
    }

    @Test
    fun tournamentListOfTheFavouritesFindsByName() {
        // the favourites screen opens the search of one kind
        val search = openSearch(SearchTypeEnum.TOURNAMENTS)
        assertEquals("Tournaments", search.shown().flatten().first())
        search.typeQuery("league")
        val found = search.shown().flatten()
        assertTrue(found.toString(), "Premier League" in found && "Champions League" in found)
        assertFalse(found.toString(), "La Liga" in found || "Teams" in found)
    }

    @Test
    fun nothingFoundShowsTheFirstSuggestions() {
        val search = openSearch()
        val suggestions = search.shown()

        search.typeQuery("zzqx")
        val empty = search.shown()
        assertEquals(listOf("Nothing found", "Try another search"), empty.first())
        // below it, the suggestions of the first (empty) search
        assertEquals(suggestions, empty.drop(1))
    }

    @Test
    fun aFoundUserOrMatchOpensItsScreenAndAStarAsksToSignIn() {
        val search = openSearch()
        search.shown()
        search.typeQuery("fox")
        val row = search.list.rowShowing("Old Fox")
        assertTrue(row.findViewById<TextView>(R.id.txtWinRate).text.startsWith("Win rate "))
        row.performClick()
        val profile = shadowOf(search).nextStartedActivity
        assertEquals(BettorActivity::class.java.name, profile.component!!.className)
        assertEquals("3", profile.getStringExtra("id"))
        assertEquals("Old Fox", profile.getStringExtra("arg_user_name"))

        // signed out, the star opens the auth screen and stays off
        search.list.rowShowing("Old Fox").findViewById<ImageView>(R.id.ivStarFavorites).performClick()
        settle(300)
        assertEquals(AuthActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        val star = search.list.rowShowing("Old Fox").findViewById<ImageView>(R.id.ivStarFavorites)
        assertEquals(R.drawable.ic_star_favorites_unselected, shadowOf(star.drawable).createdFromResId)

        // the match nearest to now of the team searched for
        search.typeQuery("rovers")
        search.shown()
        search.list.rowShowing("Kingsport City").performClick()
        val match = shadowOf(search).nextStartedActivity
        assertEquals(MatchActivity::class.java.name, match.component!!.className)
        assertEquals("5018", match.getStringExtra("id"))
    }

    @Test
    fun aStarSignedInFollowsTheUserAndShowsOnTheNextSearch() {
        signUp()
        val search = openSearch()
        search.shown()
        search.typeQuery("fox")
        search.list.rowShowing("Old Fox").findViewById<ImageView>(R.id.ivStarFavorites).performClick()
        settle(1000)

        val again = openSearch()
        again.shown()
        again.typeQuery("fox")
        val star = again.list.rowShowing("Old Fox").findViewById<ImageView>(R.id.ivStarFavorites)
        assertEquals(R.drawable.ic_star_favorites_selected, shadowOf(star.drawable).createdFromResId)
    }
}
