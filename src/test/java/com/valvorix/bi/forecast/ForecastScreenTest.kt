/*
 * Robolectric tests drive ForecastActivity through its own views, toolbar menu and dialogs,
 * covering comments, likes, sharing and complaints. Each test opens a screen with openForecast
 * from ForecastSteps and usually acts first as a guest, then after signUp or confirmedAccount,
 * because a guest's tap starts AuthActivity instead of acting. To check that the server kept a
 * change, a test finishes the screen and opens a new one for the same forecast. Loading is
 * asynchronous, so every read after an action goes through waitUntil or settle.
 */
package com.valvorix.bi.forecast

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.model.CommentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The forecast screen's own actions: comments, like, share, complaints (the chat's are in content/ChatTest). */
class ForecastScreenTest : ForecastSteps() {

    /**
     * Only CommentModel items are kept, so an index into this list can differ from the adapter
     * position of the same row.
     */
    @Suppress("UNCHECKED_CAST")
    private fun ForecastActivity.comments(): List<CommentModel> =
        (findViewById<RecyclerView>(R.id.rvComments).adapter as ListDelegationAdapter<MutableList<Any>>).items.filterIsInstance<CommentModel>()

    /** The comment row showing [text], scrolled into view. */
    private fun ForecastActivity.commentRow(text: String): View {
        // The position comes from the adapter's unfiltered items, so it matches what
        // findViewHolderForAdapterPosition expects.
        val list = findViewById<RecyclerView>(R.id.rvComments)
        // If no comment has this text, indexOfFirst gives -1 and the holder lookup below fails on
        // !!.
        val position = (list.adapter as ListDelegationAdapter<*>).items.let { it as List<*> }.indexOfFirst { it is CommentModel && it.text == text }
        list.scrollToPosition(position)
        // The scroll only requests a layout, so the row is not bound until the pause lets it run.
        settle(200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * This runs the toolbar item's action as if it were chosen from the menu, then waits for any
     * sheet or dialog it opens.
     */
    private fun ForecastActivity.menu(id: Int) {
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        settle(300)
    }

    /**
     * For a guest, this send starts AuthActivity instead of posting the comment.
     */
    private fun ForecastActivity.send(text: String) {
        type(R.id.etMessage, text)
        click(R.id.sendButton)
    }

    @Test
    fun commentsComeInTheChosenOrderAndTakeNewOnesAndReplies() {
        // A guest reads the comments, newest first: the reply to Old Fox's comment comes before it.
        val guest = openForecast(COMMENTED)
        // The comments arrive after the card does, so the list is empty until then.
        waitUntil("the comments") { guest.comments().isNotEmpty() }
        // The default order is newest first, so the reply comes before the comment it answers.
        assertEquals(listOf("Risky price.", "Agree with this one."), guest.comments().take(2).map { it.text })
        val reply = guest.commentRow("Risky price.")
        assertEquals("Reply to comment by Old Fox", reply.findViewById<TextView>(R.id.txtParentCommentTitle).text.toString())
        // Writing asks for an account first.
        guest.send("Hello")
        assertEquals(AuthActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        guest.finish()

        // Signing up and confirming the account allows sending comments.
        confirmedAccount()
        val screen = openForecast(COMMENTED)
        waitUntil("the comments") { screen.comments().isNotEmpty() }
        // Oldest first: the sheet's second choice reloads the list from the start in that order.
        screen.menu(R.id.miSort)
        // Choosing txtAll reloads the list, so the order changes only after a later wait.
        awaitDialog("the sort sheet", R.id.txtAll).click(R.id.txtAll)
        waitUntil("the oldest first") { screen.comments().firstOrNull()?.text == "Agree with this one." }
        assertEquals("Risky price.", screen.comments()[1].text)

        // A new comment goes to the end of an oldest-first list; a reply names the comment it answers.
        val mine = "Both sides score here ${System.nanoTime()}"
        screen.send(mine)
        waitUntil("my comment") { screen.comments().lastOrNull()?.text == mine }
        screen.commentRow("Agree with this one.").findViewById<View>(R.id.txtReply).performClick()
        // Tapping reply shows the parent panel above the input, and the next send goes out as a
        // reply.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clParentComment).visibility)
        val answer = "Agreed, the price is fair ${System.nanoTime()}"
        screen.send(answer)
        waitUntil("my reply") { screen.comments().lastOrNull()?.text == answer }
        // The panel is hidden again once the reply is sent.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.clParentComment).visibility)
        screen.finish()

        // The server holds both, in order, the reply with its parent; the order chosen is kept for next time.
        val again = openForecast(COMMENTED)
        // Waiting for the answer also makes sure that indexOf below cannot return -1 for it.
        waitUntil("the comments") { again.comments().any { it.text == answer } }
        val texts = again.comments().map { it.text }
        // The new screen keeps the oldest-first choice, so the earlier comment has the lower
        // index.
        assertTrue(texts.indexOf(mine) < texts.indexOf(answer))
        assertEquals("Reply to comment by Old Fox",
            again.commentRow(answer).findViewById<TextView>(R.id.txtParentCommentTitle).text.toString())
    }

    @Test
    fun likeTogglesTheCountAndTheServerKeepsIt() {
        // A guest's tap changes nothing and leads to sign-in.
        val guest = openForecast(PLAIN)
        // The card shows the like count as a plain number, which is parsed here for the arithmetic
        // below.
        val before = guest.card<TextView>(R.id.txtLike).text.toString().toInt()
        guest.card<View>(R.id.txtLike).performClick()
        assertEquals(before.toString(), guest.card<TextView>(R.id.txtLike).text.toString())
        assertEquals(AuthActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        guest.finish()

        confirmedAccount()
        val screen = openForecast(PLAIN)
        val count = screen.card<TextView>(R.id.txtLike).text.toString().toInt()
        screen.card<View>(R.id.txtLike).performClick()
        // The count goes up at once, without waiting for the server.
        assertEquals((count + 1).toString(), screen.card<TextView>(R.id.txtLike).text.toString())
        // The pause lets the request reach the server before the screen closes, so the reopened
        // screen can read the new count.
        settle(1000)
        screen.finish()
        val liked = openForecast(PLAIN)
        assertEquals((count + 1).toString(), liked.card<TextView>(R.id.txtLike).text.toString())

        // The second tap takes the like back, here and on the server.
        liked.card<View>(R.id.txtLike).performClick()
        // A second tap on a liked forecast takes the like back and lowers the count by one.
        assertEquals(count.toString(), liked.card<TextView>(R.id.txtLike).text.toString())
        settle(1000)
        liked.finish()
        assertEquals(count.toString(), openForecast(PLAIN).card<TextView>(R.id.txtLike).text.toString())
    }

    @Test
    fun shareHandsTheForecastLinkToTheChooser() {
        val screen = openForecast(PLAIN)
        screen.card<View>(R.id.ivShare).performClick()
        // The share tap starts a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The text is the forecast's link built from PLAIN, followed by a space and a fixed
        // caption.
        assertEquals("https://www.sportsportal.example/forecast/$PLAIN?utm_source=other&utm_content=result My forecast result",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun complaintsHideTheCommentAndTheForecastDescription() {
        // A signed-up account is enough to complain; confirming it is not needed.
        signUp()
        // A comment complained about leaves the list, and stays out of it.
        val screen = openForecast(COMMENTED)
        waitUntil("the comments") { screen.comments().any { it.text == "Agree with this one." } }
        screen.commentRow("Agree with this one.").findViewById<View>(R.id.txtComplain).performClick()
        awaitDialog("the complaint reasons", R.id.dialog_complaint_reason__spam).click(R.id.dialog_complaint_reason__spam)
        // This is checked without waiting: the row leaves the list before the server answers, and
        // the toast below is what shows the server took the complaint.
        assertFalse(screen.comments().any { it.text == "Agree with this one." })
        waitUntil("the complaint taken") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        screen.finish()
        val again = openForecast(COMMENTED)
        waitUntil("the comments") { again.comments().isNotEmpty() }
        assertFalse(again.comments().any { it.text == "Agree with this one." })
        again.finish()

        // A forecast complained about closes its screen and tells the list, which hides its description.
        val forecast = openForecast(DESCRIBED, position = 3)
        assertEquals(View.VISIBLE, forecast.card<View>(R.id.txtBetComment).visibility)
        forecast.menu(R.id.miComplaint)
        awaitDialog("the complaint reasons", R.id.dialog_complaint_reason__fraud).click(R.id.dialog_complaint_reason__fraud)
        // After a forecast complaint, the screen finishes itself with RESULT_OK, the complaint
        // flag set and the position it was opened with.
        assertTrue(forecast.isFinishing)
        val result = shadowOf(forecast)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getBooleanExtra(ForecastActivity.EXTRA_COMPLAINT, false))
        assertEquals(3, result.resultIntent.getIntExtra(ForecastActivity.EXTRA_POSITION, -1))
        // A new screen for the same forecast shows the description hidden.
        assertEquals(View.GONE, openForecast(DESCRIBED).card<View>(R.id.txtBetComment).visibility)
    }
}
