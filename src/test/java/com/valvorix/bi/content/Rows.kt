package com.valvorix.bi.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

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

/** The laid-out row of a list that shows [text] (scrolled to if needed), to act on as the user does. */
fun RecyclerView.rowShowing(text: String): View {
    fun find() = (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> row.shownTexts().any { text in it } }
    find()?.let { return it }
    for (i in 0 until (adapter?.itemCount ?: 0)) {
        scrollToPosition(i)
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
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
