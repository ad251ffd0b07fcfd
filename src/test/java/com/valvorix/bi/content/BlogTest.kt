/*
 * Robolectric tests that follow the blog from the main feed's blog strip to the categories list, a
 * post and its comments, and open a category tab or a post from a link. The feed test shows that
 * tapping a post also sends a recommender ping, checked through recommenderPings(). Each activity
 * is started by launch() with the intent that the previous screen recorded. A few private
 * extensions read a list's bound row texts and check their order.
 */
package com.valvorix.bi.content

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogCategoriesActivity
import com.valvorix.bi.activity.BlogCommentActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.DeepLinkActivity
import com.valvorix.bi.enums.PostListTypeEnum
import com.valvorix.bi.fragment.BlogPostsListFragment
import com.valvorix.bi.fragment.forecast.AllForecastListFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.BlogPostModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class BlogTest : AppTest() {

    /**
     * Most screens hold their list under rvData; the post screen passes rvContent instead.
     */
    private fun Activity.list(id: Int = R.id.rvData): RecyclerView = findViewById(id)

    /**
     * Polls until the flattened texts of every bound row satisfy the condition, then binds and
     * returns them again, so the result reflects the list after the wait.
     */
    private fun RecyclerView.shownOnce(what: String, condition: (List<String>) -> Boolean): List<String> {
        try {
            waitUntil(what) { condition(rows().flatten()) }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}: ${rows()}")
        }
        return rows().flatten()
    }

    /**
     * Each text must occur as a whole element, and the first indexes must ascend: indexes [0, 2,
     * 5] pass, while [0, 5, 2] or any -1 fail.
     */
    private fun List<String>.inOrder(vararg texts: String) =
        assertTrue(toString(), texts.map { indexOf(it) }.let { at -> at.all { it >= 0 } && at == at.sorted() })

    @Test
    fun feedOpensTheBlogAndAPostTellsTheRecommender() {
        signUp()
        val profileId = app.profile!!.id
        // the All feed's blog strip: a post card opens that post and tells the recommender, "see all" opens the categories
        val main = launch(MainActivity::class.java)
        // The feed fragment sits one level down, in a child fragment manager of the main screen's
        // fragments; single() fails unless exactly one is found.
        val feed = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AllForecastListFragment>().single().requireView()
        val rows = feed.findViewById<RecyclerView>(R.id.rvData)
        // The strip is not laid out until row 1 is scrolled into place, so every poll scrolls
        // again before looking for it.
        waitUntil("the blog strip") { rows.scrollTo(1); rows.findViewById<RecyclerView>(R.id.rvBlogPost) != null }
        val strip = rows.findViewById<RecyclerView>(R.id.rvBlogPost)
        strip.rowShowing("Five rules of bankroll").findViewById<View>(R.id.imgBackground).performClick()
        // nextStartedActivity removes the intent it returns, so the "See all" tap below yields its
        // own intent rather than the post's.
        assertEquals("2", shadowOf(main).nextStartedActivity.getParcelableExtra<BlogPostModel>("arg_blog_model")!!.id)
        waitUntil("the strip's recommender ping") { recommenderPings().any { it.contains("\"content_id\":\"2\"") } }
        strip.rowShowing("See all posts").performClick()
        val blog = launch(BlogCategoriesActivity::class.java, shadowOf(main).nextStartedActivity)
        val posts = blog.list().shownOnce("the posts") { "How to read the odds" in it }
        // a user who does not read Russian gets one list: the blog section, newest first
        posts.inOrder("Weekend preview", "Five rules of bankroll", "How to read the odds")
        assertFalse(posts.toString(), "What is a total" in posts || "Ice time" in posts)

        blog.list().rowShowing("How to read the odds").performClick()
        val opened = shadowOf(blog).nextStartedActivity
        assertEquals(BlogPostActivity::class.java.name, opened.component!!.className)

        // the stand-in recorded a view of post 1 by this account; the app never reads it back
        waitUntil("the recommender ping") { recommenderPings().any { it.contains("\"content_id\":\"1\"") } }
        // Each ping is stored as "<user-id> <body>", so cutting at the first space leaves the JSON
        // body.
        val ping = recommenderPings().last { it.contains("\"content_id\":\"1\"") }
        val sent = JsonParser().parse(ping.substringAfter(' ')).asJsonObject.getAsJsonObject("send_data")
        assertEquals(profileId, sent["uid_auth"].asString)
        assertEquals("en", sent["domain_extra"].asString)
        val interaction = sent.getAsJsonArray("interactions")[0].asJsonObject
        assertEquals("post", interaction["content_type"].asString)
        assertEquals("view", interaction["action"].asString)

        // the post: its title, its blocks, then its three comments, the newest first, a reply quoting its parent
        val post = launch(BlogPostActivity::class.java, opened)
        // The post is shown once its last text block has been bound; comments come after the
        // blocks in the same list.
        val content = post.list(R.id.rvContent).shownOnce("the post") { "Implied probability is the key." in it }
        content.inOrder("How to read the odds", "Decimal odds", "And the margin on top of it.", "Implied probability is the key.",
            "Clear and short, thanks.")

        // the input under the post opens its comments
        post.click(R.id.etMessage)
        // The tap on the message input records an intent for the comments screen, which carries
        // the post id as "id".
        val comments = shadowOf(post).nextStartedActivity
        assertEquals(BlogCommentActivity::class.java.name, comments.component!!.className)
        assertEquals("1", comments.getStringExtra("id"))
    }

    @Test
    @Config(qualifiers = "ru")
    fun categoryLinkOpensItsTab() {
        // With the ru qualifier the link's /ru/wiki path selects the wiki tab, passed as a
        // serializable extra.
        val link = launch(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/ru/wiki")))
        val opened = shadowOf(link).nextStartedActivity
        assertEquals(BlogCategoriesActivity::class.java.name, opened.component!!.className)
        assertEquals(PostListTypeEnum.WIKI, opened.getSerializableExtra(BlogCategoriesActivity.ARG_CURRENT_TAB))

        val blog = launch(BlogCategoriesActivity::class.java, opened)
        val pager = blog.findViewById<ViewPager>(R.id.pager)
        // six category tabs for a Russian reader, the wiki one selected
        assertEquals(6, pager.adapter!!.count)
        // Position 1 of the six tabs is the wiki tab, as chosen by the link.
        assertEquals(1, pager.currentItem)
        val page = blog.supportFragmentManager.fragments.filterIsInstance<BlogPostsListFragment>()
            .first { it.arguments?.getString("arg_posts_type") == "wiki" }
        // The wiki page holds only wiki posts, so posts from the other sections must be absent.
        val shown = page.requireView().findViewById<RecyclerView>(R.id.rvData).shownOnce("the wiki posts") { "What is a total" in it }
        assertFalse(shown.toString(), "How to read the odds" in shown || "Ice time" in shown)
    }

    @Test
    fun postLinkOpensThePostAndClosedCommentsHideTheInput() {
        // The last path segment, 7, becomes the post id.
        val link = launch(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/en/ufc-mma-box/7")))
        val opened = shadowOf(link).nextStartedActivity
        assertEquals(BlogPostActivity::class.java.name, opened.component!!.className)
        assertEquals("7", opened.getStringExtra("id"))

        val post = launch(BlogPostActivity::class.java, opened)
        post.list(R.id.rvContent).shownOnce("the post") { "Comments are closed on this post." in it }
        // On a post with closed comments the input row is GONE, not merely disabled.
        assertEquals(View.GONE, post.findViewById<View>(R.id.llCommentInput).visibility)
    }
}
