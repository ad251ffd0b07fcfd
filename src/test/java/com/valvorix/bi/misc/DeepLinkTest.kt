/*
 * Tests how `DeepLinkActivity` routes site links. `follow` builds an `ACTION_VIEW` intent for a
 * path on the site, launches the link screen and returns the intent it starts next. `opens` checks
 * that intent's target class and its extras. One test walks a table of paths, including the ones
 * that fall back to the forecasts tab. The other two open the target screens and check what they
 * show and which pager page is current.
 */
package com.valvorix.bi.misc

import android.content.Intent
import android.net.Uri
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.BlogCategoriesActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.BookmakersRatingActivity
import com.valvorix.bi.activity.DeepLinkActivity
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.enums.MainActivityTabsEnum
import com.valvorix.bi.enums.PostListTypeEnum
import com.valvorix.bi.enums.RatingTabsEnum
import com.valvorix.bi.fragment.RatingFragment
import com.valvorix.bi.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DeepLinkTest : AppTest() {

    /**
     * Sends Robolectric's log output to the console while these tests run.
     */
    @org.junit.Before fun logs() { org.robolectric.shadows.ShadowLog.stream = System.out }

    /** Opens a site link as the browser hands it over, and gives the screen it leads to. */
    private fun follow(path: String): Intent =
        launch(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example$path"))).nextScreen()

    private fun Intent.opens(type: Class<*>, vararg extras: Pair<String, Any?>) {
        // The link's data string is the failure message, so a wrong route names the link that
        // caused it; an intent without data gives an empty message.
        assertEquals(dataString ?: "", type.name, component!!.className)
        // Each expected extra is compared under its key, with the key as the message. A missing
        // extra reads as null, so an expected `false` fails if the extra is absent.
        extras.forEach { (key, value) -> assertEquals(key, value, this.extras?.get(key)) }
    }

    @Test
    fun eachPathOpensTheScreenItNames() {
        follow("/en/bookmakers").opens(BookmakersRatingActivity::class.java)
        follow("/en/predictions").opens(MainActivity::class.java, "arg_subscriptions_tab" to true)
        follow("/en/chat").opens(MainActivity::class.java, "arg_tab" to MainActivityTabsEnum.CHAT)
        // A bare match path opens the match with its chat tab flag set to false.
        follow("/en/match/5001").opens(MatchActivity::class.java, "id" to "5001", "arg_is_chat_tab" to false)
        // A trailing "chat" segment switches the same match to its chat tab.
        follow("/en/match/5001/chat").opens(MatchActivity::class.java, "id" to "5001", "arg_is_chat_tab" to true)
        // A third segment after the match id opens that forecast; only the forecast's id is
        // checked.
        follow("/en/match/5001/77").opens(ForecastActivity::class.java, "id" to "77")
        follow("/en/profile/3").opens(BettorActivity::class.java, "id" to "3", "arg_is_stat_tab" to false)
        // A trailing "stat" segment opens the profile on its statistics.
        follow("/en/profile/3/stat").opens(BettorActivity::class.java, "id" to "3", "arg_is_stat_tab" to true)
        // Under "rating", no segment gives ALL, "month" gives MONTH and "stars" gives CELEBS.
        follow("/en/rating").opens(MainActivity::class.java, "arg_rating_tab" to RatingTabsEnum.ALL)
        follow("/en/rating/month").opens(MainActivity::class.java, "arg_rating_tab" to RatingTabsEnum.MONTH)
        follow("/en/rating/stars").opens(MainActivity::class.java, "arg_rating_tab" to RatingTabsEnum.CELEBS)
        // A sport section followed by an id opens a blog post; the section alone opens the blog
        // categories on that section.
        follow("/en/hockey/5").opens(BlogPostActivity::class.java, "id" to "5")
        follow("/en/hockey").opens(BlogCategoriesActivity::class.java, "arg_current_tab" to PostListTypeEnum.HOCKEY)
        follow("/en/blog").opens(BlogCategoriesActivity::class.java, "arg_current_tab" to PostListTypeEnum.ALL)
        follow("/en/football/match").opens(MainActivity::class.java, "arg_tab" to MainActivityTabsEnum.MATCH_CENTER)
        // A date segment after the match list is passed on as a string for the list to show.
        follow("/en/football/match/20240105").opens(MainActivity::class.java, "arg_match_list_date" to "20240105")
        // the first segment is the language and is never read; anything unknown opens the forecasts tab
        follow("/bookmakers").opens(MainActivity::class.java, "arg_tab" to MainActivityTabsEnum.FORECAST)
        follow("/en/football/news").opens(MainActivity::class.java, "arg_tab" to MainActivityTabsEnum.FORECAST)
        follow("/en/unknown/1").opens(MainActivity::class.java, "arg_tab" to MainActivityTabsEnum.FORECAST)
        follow("/").opens(MainActivity::class.java, "arg_tab" to MainActivityTabsEnum.FORECAST)
    }

    @Test
    fun blogLinkShowsThePost() {
        // Opens the post the link leads to and waits for its title text to load.
        val post = open(follow("/en/blog/2"))
        waitForText(post, "Five rules of bankroll")
    }

    @Test
    fun ratingAndProfileLinksOpenTheirTabs() {
        val main = open(follow("/en/rating/month"))
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // The rating link selects page 2 of the main screen's pager.
        assertEquals(2, pager.currentItem)
        settle(1000)
        // The rating fragment's views are read only after a settle; `single` fails if the main
        // screen holds no rating fragment or more than one.
        val rating = (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<RatingFragment>().single()
        // The month link leaves the rating fragment's own pager on its first page.
        assertEquals(0, rating.requireView().findViewById<ViewPager>(R.id.pager).currentItem)

        val bettor = open(follow("/en/profile/3/stat"))
        waitForText(bettor, "Old Fox")
        // The stat suffix moves the profile's pager off its first page.
        assertTrue(bettor.findViewById<ViewPager>(R.id.pager).currentItem > 0)
    }
}
