/*
 * Covers blog post comments end to end. BlogCommentActivity holds one BlogCommentsFragment per
 * order, and the helpers find a tab by its order argument, read its RecyclerView rows as lists of
 * texts, and send through its input. The tests follow the sign-in and e-mail-confirmation gates on
 * sending, text clean-up and the length cap, replies, paging of twenty in both orders, and
 * complaints. They also check how comments show up on BlogPostActivity, which lists a post's
 * newest ones. Comments written in a test are still there when the screens are launched again.
 */
package com.valvorix.bi.content

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.BlogCommentActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.fragment.BlogCommentsFragment
import com.valvorix.bi.ui.ExpandableTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class BlogCommentsTest : AppTest() {

    /** The comments of a post, as the input under the post opens them. */
    private fun openComments(postId: String): BlogCommentActivity =
        launch(BlogCommentActivity::class.java, Intent(app, BlogCommentActivity::class.java).putExtra("id", postId))

    /** The tab of one order, "NEW" or "OLD". */
    private fun BlogCommentActivity.tab(order: String): View = supportFragmentManager.fragments.filterIsInstance<BlogCommentsFragment>()
        .first { it.arguments?.getString("arg_order_type") == order }.requireView()

    private val View.list: RecyclerView get() = findViewById(R.id.rvData)

    /**
     * Rows with no text are dropped, so indexes count only comment rows.
     */
    private fun View.comments(): List<List<String>> = list.rows().filter { it.isNotEmpty() }

    /**
     * Does not wait for the comment to appear, so it also serves sends that must be refused.
     */
    private fun View.send(text: String) {
        findViewById<EditText>(R.id.etMessage).setText(text)
        findViewById<View>(R.id.imgSendComment).performClick()
        settle(300)
    }

    /** Sends a comment and waits until it heads the list. */
    private fun View.post(text: String, shown: String = text) {
        send(text)
        // The wait's message names only the first 20 characters, which keeps long texts out of it.
        waitUntil("the comment \"${shown.take(20)}\" on top") { comments().firstOrNull()?.contains(shown) == true }
    }

    /** Signs a new account up and confirms it from the confirmation dialog of the comments screen. */
    private fun confirmedAccount() {
        signUp()
        // The first send from an account that is signed up but not confirmed opens the
        // confirmation dialog, and confirming there lets later sends go through.
        val screen = openComments("3")
        screen.tab("NEW").send("Hello")
        confirmEmailFromTheDialog()
        // Finishing the screen lets the next openComments start a fresh one.
        screen.finish()
    }

    @Test
    fun commentsAndRepliesOnceSignedInAndConfirmed() {
        // signed out, sending opens the auth screen
        val signedOut = openComments("3")
        signedOut.tab("NEW").send("Nice preview")
        // The send is refused on the device: the next started screen is AuthActivity.
        assertEquals(AuthActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)
        signedOut.finish()

        // signed in but not confirmed, sending asks to confirm the e-mail and sends nothing
        confirmedAccount()

        val screen = openComments("3")
        val new = screen.tab("NEW")
        // This comment is already on post 3 and is used below as the reply target.
        waitUntil("the comments") { new.comments().flatten().contains("Looking forward to it.") }
        val before = new.comments()
        // blank text is not sent
        new.send("  \n\n   ")
        // The wait gives a blank comment, if one were wrongly sent, time to show before the lists
        // are compared.
        settle(1000)
        assertEquals(before, new.comments())

        // runs of spaces and of line breaks are cut to one
        new.post("Nice    preview\n\n\nindeed", shown = "Nice preview\nindeed")

        // Tapping reply opens a banner above the input that quotes the parent's text and its
        // author.
        new.list.rowShowing("Looking forward to it.").findViewById<View>(R.id.txtReply).performClick()
        assertEquals("Looking forward to it.", new.findViewById<android.widget.TextView>(R.id.txtParentTextInput).text.toString())
        assertEquals("Lucia Goals", new.findViewById<android.widget.TextView>(R.id.txtParentUsernameInput).text.toString())
        new.post("Me too")
        // The new row heads the list and carries the reply label naming the parent's author.
        assertTrue(new.comments().first().toString(), "Reply to comment by Lucia Goals" in new.comments().first())
        // the reply banner is gone: the next comment has no parent
        assertEquals(View.GONE, new.findViewById<View>(R.id.clParentMessageInput).visibility)

        // a comment is cut at 2000 characters
        new.send("y".repeat(2100))
        waitUntil("the long comment") { new.comments().firstOrNull()?.any { it.startsWith("yyyy") } == true }
        val long = new.list.rowShowing("yyyy").findViewById<ExpandableTextView>(R.id.txtComment).text
        // 2100 characters go in and 2000 come back, so the text is cut rather than refused.
        assertEquals("y".repeat(2000), long.toString())
        screen.finish()

        // read back through the post: its newest comments, the reply quoting its parent
        val post = launch(BlogPostActivity::class.java, Intent(app, BlogPostActivity::class.java).putExtra("id", "3"))
        waitUntil("the post's comments") { post.findViewById<RecyclerView>(R.id.rvContent).rows().flatten().contains("Me too") }
        val shown = post.findViewById<RecyclerView>(R.id.rvContent).rows().flatten()
        // Each text must be present and in newest-first order: indexes such as 0, 2 and 4 pass,
        // while a missing text gives -1 and fails.
        val order = listOf("y".repeat(2000), "Me too", "Nice preview\nindeed").map { shown.indexOf(it) }
        assertTrue(shown.toString(), order.all { it >= 0 } && order == order.sorted())
        assertTrue(shown.toString(), "Looking forward to it." !in shown) // only the newest three are on the post
    }

    @Test
    fun commentsComeTwentyAPageInBothOrders() {
        confirmedAccount()
        val screen = openComments("2")
        val new = screen.tab("NEW")
        settle(1500) // the post has no comments yet
        (1..22).forEach { new.post("Comment $it") }
        screen.finish()

        val again = openComments("2")
        val newest = again.tab("NEW")
        // A fresh screen loads twenty newest first, from Comment 22 down to Comment 3.
        waitUntil("the first page") { newest.list.adapter!!.itemCount == 20 }
        // Each row also holds other texts such as the author's name, so first picks out the
        // comment text.
        assertEquals(listOf("Comment 22", "Comment 3"), newest.comments().let { listOf(it.first(), it.last()) }.map { it.first { t -> t.startsWith("Comment") } })
        // scrolling to the end of the first page loads the rest
        newest.list.scrollTo(19)
        // The 22 comments leave a second page of two: Comment 2 and Comment 1.
        waitUntil("the second page") { newest.list.adapter!!.itemCount == 22 }
        assertEquals("Comment 1", newest.comments().last().first { it.startsWith("Comment") })

        val oldest = again.tab("OLD")
        // In the oldest-first order, the first page runs from Comment 1 to Comment 20.
        waitUntil("the oldest first") { oldest.list.adapter!!.itemCount == 20 }
        assertEquals(listOf("Comment 1", "Comment 20"), oldest.comments().let { listOf(it.first(), it.last()) }.map { it.first { t -> t.startsWith("Comment") } })
    }

    @Test
    fun onThePostANameOpensTheProfileAndReplyOpensTheCommentsReadyToReply() {
        val post = launch(BlogPostActivity::class.java, Intent(app, BlogPostActivity::class.java).putExtra("id", "1"))
        val content = post.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil("the post's comments") { content.rows().flatten().contains("Clear and short, thanks.") }

        content.rowShowing("Clear and short, thanks.").findViewById<View>(R.id.txtName).performClick()
        // Tapping the name opens BettorActivity with the author's id and name as extras.
        val profile = shadowOf(post).nextStartedActivity
        assertEquals(BettorActivity::class.java.name, profile.component!!.className)
        assertEquals("3", profile.getStringExtra("id"))
        assertEquals("Old Fox", profile.getStringExtra("arg_user_name"))

        content.rowShowing("Clear and short, thanks.").findViewById<View>(R.id.txtReply).performClick()
        // Reply on the post does not reply there; it opens the comments screen of the same post.
        val reply = shadowOf(post).nextStartedActivity
        assertEquals(BlogCommentActivity::class.java.name, reply.component!!.className)
        assertEquals("1", reply.getStringExtra("id"))
        // the newest-first tab opens with the reply banner on that comment
        val new = launch(BlogCommentActivity::class.java, reply).tab("NEW")
        // The banner shows without any tap, so the intent alone sets the reply target.
        assertEquals(View.VISIBLE, new.findViewById<View>(R.id.clParentMessageInput).visibility)
        assertEquals("Clear and short, thanks.", new.findViewById<android.widget.TextView>(R.id.txtParentTextInput).text.toString())
        assertEquals("Old Fox", new.findViewById<android.widget.TextView>(R.id.txtParentUsernameInput).text.toString())
    }

    @Test
    fun aComplaintHidesTheCommentHereAndOnThePost() {
        signUp()
        val new = openComments("1").tab("NEW")
        waitUntil("the comments") { new.comments().flatten().contains("Clear and short, thanks.") }
        // The complaint dialog opens from the row, and picking a reason sends the complaint.
        new.list.rowShowing("Clear and short, thanks.").findViewById<View>(R.id.txtComplain).performClick()
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_complaint_reason__spam).performClick()
        waitUntil("the complaint") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        // The comment leaves this list as soon as the success toast appears, with no reload.
        assertFalse(new.comments().flatten().contains("Clear and short, thanks."))

        val post = launch(BlogPostActivity::class.java, Intent(app, BlogPostActivity::class.java).putExtra("id", "1"))
        val content = post.findViewById<RecyclerView>(R.id.rvContent)
        // Another comment of post 1 shows that the list has loaded before the hidden one is
        // checked as absent.
        waitUntil("the post's comments") { content.rows().flatten().contains("Implied probability is the key.") }
        assertFalse(content.rows().flatten().contains("Clear and short, thanks."))
    }
}
