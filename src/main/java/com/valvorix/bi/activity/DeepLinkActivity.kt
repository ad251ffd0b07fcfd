/*
 * Reads the URI from the launching intent and passes its path segments to AppLinkParser, which
 * calls back one of the supplied lambdas. Each lambda opens a screen and passes ids, tabs or flags
 * as intent extras. An analytics event carrying the full URI is sent before parsing. When the
 * intent has no data, no event is logged and no screen is started.
 */
package com.valvorix.bi.activity

import android.os.Bundle

import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.enums.MainActivityTabsEnum
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.utils.AppLinkParser

import org.jetbrains.anko.startActivity

class DeepLinkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null intent.data skips the whole block, so both the analytics event and the navigation
        // are skipped.
        intent.data?.let { data ->
           AppLinkParser(
               openMainActivity = { tab -> startActivity<MainActivity>("arg_tab" to tab) },
               openSubscriptionsListener = { startActivity<MainActivity>("arg_subscriptions_tab" to true) },
               openBookmakersListener = { startActivity<BookmakersRatingActivity>() },
               openRatingListener = { tab -> startActivity<MainActivity>("arg_rating_tab" to tab) },
               openBlogListener = { postId -> startActivity<BlogPostActivity>("id" to postId) },
               openBlogsListListener = { postType -> startActivity<BlogCategoriesActivity>("arg_current_tab" to postType) },
               openProfileListener = { userId, isStatTab -> startActivity<BettorActivity>("id" to userId, "arg_is_stat_tab" to isStatTab) },
               openMatchListListener = { chosenDate ->
                   if (chosenDate == null) {
                       // A null date opens the main screen on the match-center tab. Otherwise the
                       // date goes under its own extra key, with no tab extra.
                       startActivity<MainActivity>("arg_tab" to MainActivityTabsEnum.MATCH_CENTER)
                   } else {
                       startActivity<MainActivity>("arg_match_list_date" to chosenDate)
                   }
               },
               openMatchListener = { matchId, isChatTab -> startActivity<MatchActivity>("id" to matchId, "arg_is_chat_tab" to isChatTab) },
               openForecastListener = { matchId -> startActivity<ForecastActivity>("id" to matchId) }
            ).also {
                // This runs before parseAppLink, so every link that reaches here is logged,
                // whichever callback the parser then chooses.
                onAnalyticsEvent(Event.DEEP_LINK.applyWithParam(data.toString()), emptyMap())
                // Only the path segments are passed, so the scheme, host and query string never
                // reach the parser.
                it.parseAppLink(data.pathSegments)
            }
        }
    }

    override val layoutResource = R.layout.activity_deeplink
}
