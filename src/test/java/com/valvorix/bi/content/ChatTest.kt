package com.valvorix.bi.content

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.DeepLinkActivity
import com.valvorix.bi.adapter.ChatMessagesAdapter
import com.valvorix.bi.fragment.ChatsListFragment
import com.valvorix.bi.fragment.MatchChatFragment
import com.valvorix.bi.fragment.PublicChatFragment
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.ChatMessageModel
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

    /** Scrolls back to the oldest message, loading every page on the way: near the oldest row loaded, a scroll up asks for more. */
    private fun View.loadAll() {
        var count = -1
        while (messages.adapter!!.itemCount != count) {
            count = messages.adapter!!.itemCount
            messages.scrollTo(count - 1)
            messages.scrollBy(0, 50)
            messages.scrollBy(0, -20)
            settle(1000)
        }
    }

    /** The laid-out row of the message [text] (not of a reply quoting it), after loading every page. */
    private fun View.messageRow(text: String): View {
        loadAll()
        fun find() = (0 until messages.childCount).map { messages.getChildAt(it) }
            .firstOrNull { it.findViewById<View>(R.id.txtComment)?.shownTexts() == listOf(text) }
        for (i in 0 until messages.adapter!!.itemCount) {
            messages.scrollTo(i)
            find()?.let { return it }
        }
        throw AssertionError("no message \"$text\" in ${messages.rows()}")
    }

    private fun View.hasMessage(text: String) = runCatching { messageRow(text) }.isSuccess

    /** Long-presses the message [text] and returns the dialog it opens. */
    private fun View.pressMessage(text: String): android.app.Dialog {
        messageRow(text).performLongClick()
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

        // a reply quotes its parent
        val chat = main.publicChat()
        val reply = chat.messageRow("Me, the home side looks sharp.").shownTexts()
        assertTrue(reply.toString(), reply.containsAll(listOf("Lucia Goals", "Old Fox", "Who is watching the early game?")))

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

    /** Signs a new account up and confirms it from the bar of the public chat. */
    private fun confirmedUser() {
        signUp()
        val unconfirmed = openChats()
        val bar = unconfirmed.publicChat()
        assertEquals(app.getString(R.string.chat_confirm_title), bar.text(R.id.tvChatMessageInfoTitle))
        bar.findViewById<View>(R.id.llAuth).performClick()
        confirmEmailFromTheDialog()
        unconfirmed.finish()
    }

    @Test
    fun confirmedUserSendsRepliesAndComplainsAndEverySubscriberSeesIt() {
        confirmedUser()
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

        // a message is cut at 2000 characters
        chat.send("z".repeat(2100))
        waitUntil("the long message") { chat.messages.rows().first().any { it.startsWith("zzz") } }
        assertEquals("z".repeat(2000), chat.messages.rows().first().first { it.startsWith("zzz") })

        // a complaint hides the message, also when the chat opens again
        chat.pressMessage("Good luck everyone today!").findViewById<View>(R.id.txtComplain).performClick()
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_complaint_reason__spam).performClick()
        waitUntil("the complaint") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        assertFalse(chat.hasMessage("Good luck everyone today!"))
        val reopened = openChats().publicChat()
        assertTrue(reopened.hasMessage(hello) && reopened.hasMessage("Who is watching the early game?"))
        assertFalse(reopened.hasMessage("Good luck everyone today!"))
    }

    @Test
    fun aComplaintHidesItsOwnMessageAlsoWhenANewOneCameMeanwhile() {
        confirmedUser()
        val sender = openChats()
        val reader = openChats()
        val chat = reader.publicChat()
        fun texts() = (chat.messages.adapter as ChatMessagesAdapter).list.filterIsInstance<ChatMessageModel>().map { it.text }
        chat.pressMessage("Good luck everyone today!").findViewById<View>(R.id.txtComplain).performClick()
        settle(300)
        val reasons = ShadowDialog.getLatestDialog()
        val before = texts()
        // a new message comes in at the top while the complaint sheet is open
        val news = "Meanwhile, ${app.profile!!.name}"
        sender.publicChat().send(news)
        waitUntil("the new message") { texts().firstOrNull() == news }
        reasons.findViewById<View>(R.id.dialog_complaint_reason__spam).performClick()
        waitUntil("the complaint") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success) }
        assertEquals(listOf(news) + before.filter { it != "Good luck everyone today!" }, texts())
    }

    @Test
    fun olderMessagesLoadWhenScrolledBack() {
        confirmedUser()
        val chat = openChats().publicChat()
        (1..21).forEach { n ->
            chat.send("Message $n")
            waitUntil("message $n") { chat.messages.rows().first().contains("Message $n") }
        }

        val again = openChats().publicChat()
        // the first page: the newest twenty
        assertEquals(20, again.messages.adapter!!.itemCount)
        assertTrue(again.messages.rows().first().contains("Message 21"))
        assertTrue(again.messages.rows().last().contains("Message 2"))
        // scrolling back to older messages loads the next page
        again.loadAll()
        assertTrue(again.messages.rows().last().contains("Good luck everyone today!"))
        assertTrue(again.hasMessage("Message 1"))
    }

    /** The view of the chat on page [page] of the chats tab. */
    private fun MainActivity.chatPage(page: Int): View =
        (chats()!!.requireView().findViewById<ViewPager>(R.id.pager).adapter as com.valvorix.bi.adapter.ViewPagerAdapter).getItem(page).requireView()

    @Test
    fun aMatchChatKeepsItsOwnMessages() {
        confirmedUser()
        val main = openChats()
        main.chats()!!.requireView().findViewById<ViewPager>(R.id.pager).currentItem = 2
        settle(300)
        val match = main.chatPage(2)
        assertEquals(View.VISIBLE, match.findViewById<View>(R.id.llSendMessage).visibility)
        val text = "Kick-off soon, ${app.profile!!.name}"
        match.send(text)
        waitUntil("the message in the match chat") { match.messages.rows().firstOrNull()?.contains(text) == true }
        assertEquals("", match.findViewById<EditText>(R.id.etMessage).text.toString())

        // it stays in that chat: not in the public chat nor in the chat of another match, also when the tab opens again
        assertFalse(main.publicChat().hasMessage(text))
        assertFalse(main.chatPage(1).messages.rows().flatten().contains(text))
        val again = openChats()
        waitUntil("the match chat read back") { again.chatPage(2).messages.rows().flatten().contains(text) }
    }

    @Test
    fun chatLinkOpensTheChatsTab() {
        val link = launch(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/en/chat")))
        val opened = shadowOf(link).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        val main = launch(MainActivity::class.java, opened)
        assertEquals(3, main.findViewById<ViewPager>(R.id.pager).currentItem)
        waitUntil("the public chat") { main.chats()?.view?.findViewById<ViewPager>(R.id.pager)?.adapter != null && main.publicChat().messages.adapter!!.itemCount > 0 }
    }
}
