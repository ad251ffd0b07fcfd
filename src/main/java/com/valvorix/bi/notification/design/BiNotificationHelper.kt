/*
 * Maps each incoming push type key to a notification design and defines the "action" strings that
 * several designs send to MainActivity. Every design is built once, with the helper's context,
 * when the helper is created. "bi_chat" and "main_chat_reply" each get their own
 * ChatReplyNotification with identical setup. "bi_match_chat" and "match_chat_reply" likewise each
 * get a MatchChatReplyNotification. Keys are matched as exact, case-sensitive strings.
 */
package com.valvorix.bi.notification.design

import android.content.Context

import com.valvorix.bi.notification.GreenNotification
import com.valvorix.bi.notification.GreenNotificationHelper

class BiNotificationHelper(context: Context) : GreenNotificationHelper(context) {

    /**
     * These are the values of the "action" extra; whatever reads that extra must compare against
     * these same strings. The designs shown use only ACTION_OPEN_CHAT, ACTION_ALL_FORECAST and
     * ACTION_MATCH_CENTER.
     */
    companion object {
        val ACTION_MATCH_CENTER = "match_center"
        val ACTION_NEW_FORECAST = "new_forecast"
        val ACTION_ALL_FORECAST = "all_forecasts"
        val ACTION_BET_RESULT = "bet_result"
        val ACTION_RATING = "week_rating"
        val ACTION_OPEN_PROFILE = "open_profile"
        val ACTION_OPEN_CHAT = "open_chat"
        val ACTION_RATING_FIRST_DAY = "rating_first_day"
    }

    // Push type key to the notification design that handles it
    override val types: HashMap<String, GreenNotification> = hashMapOf(
            "match" to MatchInfoNotification(context),
            "bi_new_bet" to NewForecastNotification(context),
            "bi_bet_result" to BetResultNotification(context),
            "bi_bet_suggest" to MakeBetSuggestNotification(context),
            "bi_rating" to RatingNotification(context),
            "bi_new_subscriber" to NewSubscriberNotification(context),
            "bi_like" to NewLikeNotification(context),
            "bi_comment" to NewCommentNotification(context),
            "bi_match_center" to MatchCenterNotification(context),
            "bi_forecast" to ForecastNotification(context),
            "bi_forecasts" to ForecastsNotification(context),
            "bi_blogpost" to BlogPostNotification(context),
            "bi_chat" to ChatReplyNotification(context),
            "bi_match_chat" to MatchChatReplyNotification(context),
            "RET1_PUSH" to RatingFirstDayNotification(context),
            "main_chat_reply" to ChatReplyNotification(context),
            "match_chat_reply" to MatchChatReplyNotification(context),
            "bet_reply" to BetReplyNotification(context),
            "post_reply" to PostCommentReplyNotification(context)
    )
}
