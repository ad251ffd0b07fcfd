/*
 * Turns each analytics event into the map that callers pass, together with the current screen map,
 * to onAnalyticsEvent; for example, RATE_APP.applyWithParam("yes") gives {"rate_app": "yes"}.
 * FirebaseTracker copies that map and adds "screen" and "properties" keys before logging it as
 * JSON. The caller must use the builder that the constant overrides, because a mismatch gives back
 * an empty map with no error.
 */
package com.valvorix.bi.analytics

/**
 * Built like Screen: each constant overrides only the builder for its own argument count, and any
 * other builder returns an empty map.
 */
enum class Event {
    /**
     * The key is the event name and the value is the caller's string as given.
     */
    AUTH {
        override fun applyWithParam(param: String) = mapOf("auth" to param)
    },
    SIGN {
        override fun applyWithParam(param: String) = mapOf("sign" to param)
    },
    /**
     * A constant with no arguments still carries a key, with an empty string as its value.
     */
    RESTORE_PASSWORD {
        override fun apply() = mapOf("restore_password" to "")
    },
    PROFILE_EDIT {
        override fun applyWithParam(param: String) = mapOf("profile_edit" to param)
    },
    /**
     * The push type and id are nested under one key, so PUSH_GET and PUSH_OPEN differ only in the
     * top key.
     */
    PUSH_GET {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("push_get" to mapOf("type" to param1, "id" to param2))
    },
    PUSH_OPEN {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("push_open" to mapOf("type" to param1, "id" to param2))
    },
    DEEP_LINK {
        override fun applyWithParam(param: String) = mapOf("deep_link" to param)
    },
    /**
     * The arguments are in the order amount, merchant, type; BET_REPEAT uses the same nested keys
     * under its own name.
     */
    BET {
        override fun applyWithThreeParams(param1: String, param2: String, param3: String) =
            mapOf("bet" to mapOf("amount" to param1, "merchant" to param2, "type" to param3))
    },
    BET_REPEAT {
        override fun applyWithThreeParams(param1: String, param2: String, param3: String) =
            mapOf("bet_repeat" to mapOf("amount" to param1, "merchant" to param2, "type" to param3))
    },
    BET_SLIDER_TEXT {
        override fun applyWithParam(param: String) = mapOf("bet_slider_text" to param)
    },
    CHANGE_ODDS {
        override fun applyWithParam(param: String) = mapOf("change_odds" to param)
    },
    CHANGE_LANG {
        override fun applyWithParam(param: String) = mapOf("change_lang" to param)
    },
    COMPLAINT {
        override fun applyWithParam(param: String) = mapOf("complaint" to param)
    },
    COMMENT_SORT {
        override fun applyWithParam(param: String) = mapOf("comment_sort" to param)
    },
    COMMENT_POST {
        override fun applyWithParam(param: String) = mapOf("comment_post" to param)
    },
    SUBSCRIBE {
        // param3 is "1" for a subscription and "0" for its removal.
        override fun applyWithThreeParams(param1: String, param2: String, param3: String) =
            mapOf("subscribe" to mapOf("id" to param1, "type" to param2, "state" to param3))
    },
    BUY_SUBSCRIPTION {
        // param1 becomes the nested key, as in Screen.PROFILE.
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("buy_subscription" to mapOf(param1 to param2))
    },
    /**
     * As with BUY_SUBSCRIPTION, the caller picks the nested key; FILTER, CALENDAR and INFO all
     * follow this pattern.
     */
    FILTER {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("filter" to mapOf(param1 to param2))
    },
    CALENDAR {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("calendar" to mapOf(param1 to param2))
    },
    CHANGE_DATE {
        override fun applyWithParam(param: String) = mapOf("change_date" to param)
    },
    /**
     * MatchTotalGoalsFragment.sendAnalytics sends {"info": {"click": <totals label>}} through this
     * builder.
     */
    INFO {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("info" to mapOf(param1 to param2))
    },
    REFRESH {
        override fun applyWithParam(param: String) = mapOf("refresh" to param)
    },
    SEARCH {
        override fun applyWithParam(param: String) = mapOf("search" to param)
    },
    SEARCH_CLICK {
        override fun applyWithParam(param: String) = mapOf("search_click" to param)
    },
    TOUR_SKIP {
        override fun apply() = mapOf("tour_skip" to "")
    },
    /**
     * CHAT_MAIN and CHAT_MATCH share the "chat" key: one has the string "main" as its value, the
     * other a nested map {"match": param}.
     */
    CHAT_MAIN {
        override fun apply() = mapOf("chat" to "main")
    },
    CHAT_MATCH {
        override fun applyWithParam(param: String) = mapOf("chat" to mapOf("match" to param))
    },
    POSTS {
        override fun applyWithParam(param: String) = mapOf("posts" to param)
    },
    POST_VIEW {
        override fun applyWithThreeParams(param1: String, param2: String, param3: String) =
            mapOf("post_view" to mapOf("id" to param1, "position" to param2, "source" to param3))
    },
    /**
     * The argument order is title, then id, then source, which differs from POST_VIEW's id,
     * position, source.
     */
    BOOKMAKER_VIEW {
        override fun applyWithThreeParams(param1: String, param2: String, param3: String) =
            mapOf("bookmaker_view" to mapOf("title" to param1, "id" to param2, "source" to param3))
    },
    /**
     * The ad provider comes first and its place second.
     */
    AD_CLICK {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("ad_click" to mapOf("provider" to param1, "place" to param2))
    },
    FULLSCREEN_AD_CLICK {
        override fun applyWithParam(param: String) = mapOf("fullscreen_ad_click" to param)
    },
    GET_MONEY {
        override fun applyWithParam(param: String) = mapOf("get_money" to param)
    },
    RATE_APP {
        override fun applyWithParam(param: String) = mapOf("rate_app" to param)
    },
    POPUP_DAILY_BONUS {
        override fun applyWithParam(param: String) = mapOf("popup_daily_bonus" to param)
    },
    /**
     * The state is the first argument and the day the second; both are strings.
     */
    POPUP_DAILY_BONUS_CLICK {
        override fun applyWithBiParams(param1: String, param2: String) =
            mapOf("popup_daily_bonus_click" to mapOf("state" to param1, "day" to param2))
    };

    /**
     * This builder is infix, so it can be written as Event.RATE_APP applyWithParam "yes".
     */
    open infix fun applyWithParam(param: String): Map<String, Any> = emptyMap()
    open fun applyWithBiParams(param1: String, param2: String): Map<String, Any> = emptyMap()
    open fun applyWithThreeParams(param1: String, param2: String, param3: String): Map<String, Any> = emptyMap()
    /**
     * The no-argument builder is the one RESTORE_PASSWORD, TOUR_SKIP and CHAT_MAIN override.
     */
    open fun apply(): Map<String, Any> = emptyMap()
}
