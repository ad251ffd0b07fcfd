package com.valvorix.bi.activity

import android.os.Bundle

import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.enums.MainActivityTabsEnum
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.utils.AppLinkParser

import org.jetbrains.anko.startActivity

/**
 * Routes an incoming app link to a screen; each callback maps one kind of link to the activity and
 * extras it opens.
 */
class DeepLinkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a data URI no parser is built and no screen is opened.
        intent.data?.let { data ->
           AppLinkParser(
               showMatchListTabCallback = { tab -> startActivity<MainActivity>("arg_tab" to tab) },
               showSubscriptionsTabCallback = { startActivity<MainActivity>("arg_subscriptions_tab" to true) },
               showBookmakersRatingCallback = { startActivity<BookmakersRatingActivity>() },
               showBookmakersRatingTabCallback = { tab -> startActivity<MainActivity>("arg_rating_tab" to tab) },
               showBlogPostCallback = { postId -> startActivity<BlogPostActivity>("id" to postId) },
               showBlogListCallback = { postType -> startActivity<BlogCategoriesActivity>("arg_current_tab" to postType) },
               showBettorProfileCallback = { userId, isStatTab -> startActivity<BettorActivity>("id" to userId, "arg_is_stat_tab" to isStatTab) },
               showMatchesCallback = { chosenDate ->
                   if (chosenDate == null) {
                       startActivity<MainActivity>("arg_tab" to MainActivityTabsEnum.MATCH_CENTER)
                   } else {
                       startActivity<MainActivity>("arg_match_list_date" to chosenDate)
                   }
               },
               showMatchCallback = { matchId, isChatTab -> startActivity<MatchActivity>("id" to matchId, "arg_is_chat_tab" to isChatTab) },
               showMatchForecastsCallback = { matchId -> startActivity<ForecastActivity>("id" to matchId) }
            ).also {
                // Logged with the full URI before parsing, so links that match no route are still
                // recorded.
                onAnalyticsEvent(Event.DEEP_LINK.applyWithParam(data.toString()), emptyMap())
                // Only the path segments are parsed; scheme, host and query are ignored.
                it.parseAppLink(data.pathSegments)
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_deeplink
}
