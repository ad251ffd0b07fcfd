/*
 * Shows bookmaker rating cards in a two-column staggered grid, parsed from one of two strings held
 * by utils, chosen by whether the app language is "ru". Tapping a card reports an analytics event
 * and, if the card has a URL, opens it in a browser. The screen is reported as BOOKMAKERS_RATING
 * each time the activity resumes. Back returns to MainActivity when this activity is the task
 * root.
 */
package com.valvorix.bi.activity

import android.os.Bundle

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valvorix.bi.R
import com.valvorix.bi.adapter.BookmakersRatingExtendedAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.getBookmakersRatingListModelFromString

import kotlinx.android.synthetic.main.activity_bookmakers_rating.*

import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity

class BookmakersRatingActivity : BaseActivity() {

    companion object {}

    override val layoutResource = R.layout.activity_bookmakers_rating

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.title = getString(R.string.bookmakers_rating)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Two columns laid out vertically, so cards of different heights pack unevenly.
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val adapter = BookmakersRatingExtendedAdapter(cardClickListener = ::openBookmakerSite)

        rvBookmakers.layoutManager = mLayoutManager
        rvBookmakers.adapter = adapter

        val model = getBookmakersRatingListModelFromString(
            if (LocaleUtils.getLanguage() == "ru") utils.bookmakersRatingRu else utils.bookmakersRatingEn)

        // If parsing yields null, the adapter gets no data and the list stays empty.
        model?.let { adapter.setData(it) }
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onBackPressed() {
        // When this is the only activity in its task, back opens MainActivity instead of ending
        // the task.
        if (isTaskRoot) {
            startActivity<MainActivity>()
            finish()
        } else super.onBackPressed()
    }

    /**
     * Overridden so the screen report carries this activity's own BOOKMAKERS_RATING map.
     */
    override fun onAnalyticsScreen() {
        Analytics.screen(screen = getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.BOOKMAKERS_RATING.apply()
    }


    /**
     * Card click handler; the event carries the title, the id as a string and the source
     * "bookmaker_rating". A null URL still logs the event but opens nothing.
     */
    private fun openBookmakerSite(id: Int, title: String, url: String?) {
        onAnalyticsEvent(Event.BOOKMAKER_VIEW.applyWithThreeParams(title, id.toString(), "bookmaker_rating"), getScreenAnalytics())
        url?.let { browse(url) }
    }
}
