/*
 * Robolectric tests of FollowersActivity in its followed and followers modes, opened either from a
 * bettor's counters or straight from an intent that carries user_id and mode. The rows, names and
 * row helpers read the rvData children that are currently laid out. The tests use the rows to
 * check order, to search and to tap a profile or a follow button. openList builds the activity
 * through a controller, so that a test can destroy a list or, in one case, type a search before
 * the screen is made visible.
 */
package com.valvorix.bi.people

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.FollowersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The followers and followed lists of a bettor. */
class FollowersTest : PeopleTest() {

    /**
     * setup takes the activity through create, start, postCreate, resume and visible, and
     * settle(300) runs before the controller is returned.
     */
    private fun openList(intent: Intent): ActivityController<FollowersActivity> =
        Robolectric.buildActivity(FollowersActivity::class.java, intent).setup().also { settle(300) }

    private fun listIntent(userId: String, mode: String) =
        Intent(app, FollowersActivity::class.java).putExtra("user_id", userId).putExtra("mode", mode)

    /**
     * Only the children the recycler has laid out are listed, not every item in the adapter.
     */
    private fun FollowersActivity.rows(): List<View> = findViewById<RecyclerView>(R.id.rvData).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * mapNotNull skips rows that have no username view.
     */
    private fun FollowersActivity.names(): List<String> = rows().mapNotNull { it.findViewById<TextView>(R.id.txtUsername)?.text?.toString() }

    /**
     * first throws if no laid-out row has the name, so callers wait for the name before using it.
     */
    private fun FollowersActivity.row(name: String): View = rows().first { it.findViewById<TextView>(R.id.txtUsername)?.text == name }

    private fun openProfile(id: String, about: String): BettorActivity = openBettor(id).also { bettor ->
        waitUntil("the profile of $id") { bettor.findViewById<TextView>(R.id.txtDescription).run { isShown && text == about } }
    }

    @Test
    fun theProfileCountersOpenTheFollowedAndTheFollowersLists() {
        val bettor = openProfile("4", "Only value bets")
        // The subscriptions counter opens the followed list of the same user.
        bettor.click(R.id.txtValueSubscriptions)
        val followedIntent = shadowOf(bettor).nextStartedActivity
        assertEquals("4", followedIntent.getStringExtra("user_id"))
        assertEquals(FollowersActivity.MODE_FOLLOWED, followedIntent.getStringExtra("mode"))

        val followed = openList(followedIntent)
        val screen = followed.get()
        assertEquals(app.getString(R.string.followed_list_title), screen.findViewById<Toolbar>(R.id.toolbar).title)
        // The names must match in this exact order.
        waitUntil("the three he follows") { screen.names() == listOf("Max Tipster", "Lucia Goals", "Old Fox") }
        // "LUC" in capitals still matches Lucia Goals, so the search ignores case.
        screen.findViewById<SearchView>(R.id.search).setQuery("LUC", false)
        settle(300)
        assertEquals(listOf("Lucia Goals"), screen.names())
        // Tapping a row opens her profile, with her id and name passed as extras.
        screen.row("Lucia Goals").findViewById<View>(R.id.clClickable).performClick()
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(BettorActivity::class.java.name, profile.component!!.className)
        assertEquals("2", profile.getStringExtra("id"))
        assertEquals("Lucia Goals", profile.getStringExtra("arg_user_name"))
        // This list is torn down before the followers list is opened from the same profile.
        followed.pause().stop().destroy()

        bettor.click(R.id.txtValueFollowers)
        val followersIntent = shadowOf(bettor).nextStartedActivity
        assertEquals(FollowersActivity.MODE_FOLLOWERS, followersIntent.getStringExtra("mode"))
        val followers = openList(followersIntent).get()
        assertEquals(app.getString(R.string.followers_list_title), followers.findViewById<Toolbar>(R.id.toolbar).title)
        waitUntil("Max Tipster among his followers") { "Max Tipster" in followers.names() }

        // a search typed while the list still loads keeps the rows that then arrive
        val loading = Robolectric.buildActivity(FollowersActivity::class.java, followersIntent).create().start().postCreate(null).resume()
        loading.get().findViewById<SearchView>(R.id.search).setQuery("max", false)
        val early = loading.visible().get()
        waitUntil("the followers after the early search") { "Max Tipster" in early.names() }
    }

    @Test
    fun aFollowFromTheListShowsInTheOwnFollowedList() {
        signUp()
        val me = app.user!!.userId
        val list = openList(listIntent("4", FollowersActivity.MODE_FOLLOWED))
        waitUntil("the list") { "Old Fox" in list.get().names() }
        // The follow is made from another user's list, bettor 4's followed list.
        list.get().row("Old Fox").findViewById<View>(R.id.btnFollow).performClick()
        // The row's button text turning to unsubscribe marks the follow as done.
        waitUntil("the follow") { list.get().row("Old Fox").findViewById<TextView>(R.id.btnFollow).text == app.getString(R.string.profile_unsubscribe) }
        list.pause().stop().destroy()

        // The user's own followed list then holds exactly that one bettor.
        val mine = openList(listIntent(me, FollowersActivity.MODE_FOLLOWED)).get()
        waitUntil("the one I follow") { mine.names() == listOf("Old Fox") }
    }

    @Test
    fun nobodyShowsTheEmptyListAndAZeroCounterOpensNothing() {
        signUp()
        val me = app.user!!.userId
        val list = openList(listIntent(me, FollowersActivity.MODE_FOLLOWERS)).get()
        // A user with no followers sees the empty-list title.
        waitUntil("the empty list") { app.getString(R.string.followers_empty_title) in shownTexts(list) }

        val profile = openBettor(me)
        waitUntil("the profile") { profile.text(R.id.txtValueFollowers) == "0" }
        profile.click(R.id.txtValueFollowers)
        // With a count of 0, tapping the followers counter starts no activity.
        assertNull(shadowOf(profile).nextStartedActivity)
    }
}
