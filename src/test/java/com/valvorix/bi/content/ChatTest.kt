package com.valvorix.bi.content

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.fragment.ChatsListFragment
import com.valvorix.bi.fragment.MatchChatFragment
import com.valvorix.bi.fragment.PublicChatFragment
import com.valvorix.bi.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ChatTest : AppTest() {

    /** The main screen with its bottom tab "chat" tapped, once the chats have loaded. */
    private fun openChats(): MainActivity {
        val main = launch(MainActivity::class.java)
        main.click(R.id.action_chat)
        waitUntil("the chats") { main.chats()?.view?.findViewById<ViewPager>(R.id.pager)?.adapter != null }
        waitUntil("the public chat") { main.publicChat().messages.adapter!!.itemCount > 0 }
        return main
    }

    private fun MainActivity.chats() = supportFragmentManager.fragments.filterIsInstance<ChatsListFragment>().firstOrNull()

    private fun MainActivity.publicChat(): View =
        chats()!!.childFragmentManager.fragments.filterIsInstance<PublicChatFragment>().single().requireView()

    private val View.messages: RecyclerView get() = findViewById(R.id.rvData)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Long-presses the message that shows [text] and returns the dialog it opens. */
    private fun View.pressMessage(text: String): android.app.Dialog {
        messages.rowShowing(text).performLongClick()
        settle(300)
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun View.send(text: String) {
        findViewById<EditText>(R.id.etMessage).setText(text)
        findViewById<View>(R.id.imgSendMessage).performClick()
        settle(300)
    }

    @Test
    fun chatsTabHoldsThePublicChatAndTheTopMatchChats() {
        val main = openChats()
        val chats = main.chats()!!
        // the public chat, then a chat for each of the four top matches
        assertEquals(5, chats.requireView().findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(4, chats.childFragmentManager.fragments.filterIsInstance<MatchChatFragment>().size)

        // the newest message at the bottom, a reply quoting its parent
        val chat = main.publicChat()
        val newest = chat.messages.rows().first()
        assertTrue(newest.toString(), newest.containsAll(listOf("Lucia Goals", "Me, the home side looks sharp.", "Old Fox", "Who is watching the early game?")))
        assertEquals(listOf("Good luck everyone today!"), chat.messages.rows().last().filter { it.endsWith("!") })

        // signed out: no input, a bar that opens the auth screen, and no reply on a message
        assertEquals(View.GONE, chat.findViewById<View>(R.id.llSendMessage).visibility)
        assertEquals(app.getString(R.string.chat_auth_title), chat.text(R.id.tvChatMessageInfoTitle))
        val dialog = chat.pressMessage("Good luck everyone today!")
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.txtReply).visibility)
        dialog.findViewById<View>(R.id.txtCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Good luck everyone today!", clip.getItemAt(0).text.toString())
        chat.findViewById<View>(R.id.llAuth).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // turning to a match chat names its teams
        chats.requireView().findViewById<ViewPager>(R.id.pager).currentItem = 1
        settle(300)
        assertTrue(chats.requireView().findViewById<TextView>(R.id.txtToast).text.matches(Regex(".+ - .+")))
    }

    @Test
    fun confirmedUserSendsRepliesAndComplainsAndEverySubscriberSeesIt() {
        signUp()
        val unconfirmed = openChats()
        val bar = unconfirmed.publicChat()
        assertEquals(app.getString(R.string.chat_confirm_title), bar.text(R.id.tvChatMessageInfoTitle))
        bar.findViewById<View>(R.id.llAuth).performClick()
        confirmEmailFromTheDialog()
        unconfirmed.finish()

        val sender = openChats()
        val other = openChats()
        other.click(R.id.action_rating) // another subscriber, on another tab
        val chat = sender.publicChat()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.llSendMessage).visibility)
        val before = chat.messages.rows()

        // blank text is not sent
        chat.send("   ")
        settle(1000)
        assertEquals(before, chat.messages.rows())

        // the subscription brings the new message to every subscriber, the sender included
        val hello = "Hello from ${app.profile!!.name}"
        chat.send(hello)
        waitUntil("the message in the sender's chat") { chat.messages.rows().first().contains(hello) }
        assertEquals("", chat.findViewById<EditText>(R.id.etMessage).text.toString())
        waitUntil("the message in the other chat") { other.publicChat().messages.rows().first().contains(hello) }
        assertEquals(1, other.chatBadge!!.badgeNumber)

        // the same text twice in a row is refused
        chat.send(hello)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_duplicate) }
        assertEquals(hello, chat.findViewById<EditText>(R.id.etMessage).text.toString())

        // a reply quotes its parent
        chat.pressMessage("Me, the home side looks sharp.").findViewById<View>(R.id.txtReply).performClick()
        assertEquals("Me, the home side looks sharp.", chat.text(R.id.txtParentTextInput))
        assertEquals("Lucia Goals", chat.text(R.id.txtParentUsernameInput))
        chat.send("Agreed, ${app.profile!!.name}")
        waitUntil("the reply") { chat.messages.rows().first().contains("Agreed, ${app.profile!!.name}") }
        assertTrue(chat.messages.rows().first().containsAll(listOf("Lucia Goals", "Me, the home side looks sharp.")))
        assertEquals(View.GONE, chat.findViewById<View>(R.id.clParentMessageInput).visibility)

        // a complaint hides the message, also when the chat opens again
        chat.pressMessage("Good luck everyone today!").findViewById<View>(R.id.txtComplain).performClick()
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_complaint_reason__spam).performClick()
        waitUntil("the complaint") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        assertFalse(chat.messages.rows().flatten().contains("Good luck everyone today!"))
        val reopened = openChats().publicChat()
        val rows = reopened.messages.rows().flatten()
        assertTrue(rows.toString(), hello in rows && "Who is watching the early game?" in rows && "Good luck everyone today!" !in rows)
    }
}
