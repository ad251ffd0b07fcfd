package com.valvorix.bi.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.main.MainActivity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog

/** The texts a view shows: every visible TextView under it, in layout order. */
fun View.shownTexts(): List<String> = when {
    visibility != View.VISIBLE -> listOf()
    this is TextView -> listOfNotNull(text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
    else -> listOf()
}

/**
 * The texts of every row of a list, as its adapter binds them when the user scrolls to each one (the test screen is
 * too short to lay them all out at once).
 */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.rows(): List<List<String>> {
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { i ->
        val holder = adapter.createViewHolder(this, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        holder.itemView.shownTexts()
    }
}

/** Scrolls a list to the row at [position] and lays it out, as the user's scroll does. */
fun RecyclerView.scrollTo(position: Int) {
    scrollToPosition(position)
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(left, top, right, bottom)
}

/** The laid-out row of a list that shows [text] (scrolled to if needed), to act on as the user does. */
fun RecyclerView.rowShowing(text: String): View {
    fun find() = (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> row.shownTexts().any { text in it } }
    find()?.let { return it }
    for (i in 0 until (adapter?.itemCount ?: 0)) {
        scrollTo(i)
        find()?.let { return it }
    }
    throw AssertionError("no row shows \"$text\" in ${rows()}")
}

/** What the backend stand-in recorded of the recommender pings (the app never reads them back): "<user-id> <body>". */
fun recommenderPings(): List<String> {
    val request = okhttp3.Request.Builder().url("https://r.sportsportal.example/recommender/").build()
    val body = okhttp3.OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    return com.google.gson.JsonParser().parse(body).asJsonArray.map { it.asString }
}

/**
 * Confirms the signed-in account's e-mail the way the app does, once a screen has shown its confirmation dialog: the
 * dialog asks the backend to send the mail (the stand-in takes its link as followed), then the next start of the main
 * screen checks the session and stores the now confirmed account.
 */
fun AppTest.confirmEmailFromTheDialog() {
    val ask = ShadowDialog.getLatestDialog()
    ask.findViewById<View>(R.id.dialog_bet_confirm_bet).performClick()
    waitUntil("the e-mail sent dialog") { ShadowDialog.getLatestDialog().let { it !== ask && it.findViewById<View>(R.id.dialog_bet_success_txt) != null } }
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_bet_success_txt).performClick()
    assertFalse(app.isConfirmedAccount())
    launch(MainActivity::class.java).also { main ->
        waitUntil("the session check") { app.isConfirmedAccount() }
        main.finish()
    }
}
