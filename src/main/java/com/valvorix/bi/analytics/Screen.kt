/*
 * Maps each analytics screen to the nested key-value structure that describes it, filled from
 * zero, one or two string arguments. Each constant overrides exactly one of three builders; the
 * other two keep the base behaviour and return an empty map. A caller must therefore pick the
 * builder matching the constant, or the result is silently empty. Several constants share a
 * top-level key, such as "search", "tour", "chat" and "post", and differ only in the nested value.
 */
package com.valvorix.bi.analytics

enum class Screen {
    PREDICTIONS {
        override
        fun applyWithParam(param: String) = mapOf("predictions" to mapOf("type" to param))
    },
    BET {
        override fun applyWithParam(param: String) = mapOf("bet" to param)
    },
    MATCHES {
        override fun applyWithParam(param: String) = mapOf("matches" to param)
    },
    PROFILE {
        override fun applyWithBiParams(param1: String, param2: String) =
            mapOf("profile" to mapOf(param1 to param2))
    },
    SEARCH {
        override fun applyWithParam(param: String) = mapOf("search" to mapOf("type" to param))
    },
    SEARCH_ALL {
        override fun apply() = mapOf("search" to "")
    },
    MATCH {
        // MATCH.applyWithBiParams("42", "live") yields {"match": {"match_id": "42", "type":
        // "live"}}; argument order matters, since the first always becomes the id.
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("match" to mapOf("match_id" to param1, "type" to param2))
    },
    PREDICTION_NOTE {
        override fun apply() = mapOf("prediction_note" to "")
    },
    RATING {
        override fun applyWithParam(param: String) = mapOf("rating" to mapOf("type" to param))
    },
    TOUR_AUTH {
        override fun applyWithParam(param: String) = mapOf("tour" to param)
    },
    TOUR_EMAIL {
        override fun apply() = mapOf("tour" to mapOf("auth" to "email"))
    },
    TOUR_SEARCH {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("tour" to mapOf("number" to param1, "search" to param2))
    },
    CHAT {
        override fun applyWithParam(param: String) = mapOf("chat" to param)
    },
    CHAT_MATCH {
        override fun applyWithParam(param: String) = mapOf("chat" to mapOf("match" to param))
    },
    PREDICTION {
        override fun applyWithParam(param: String) = mapOf("prediction" to param)
    },
    RULES {
        override fun apply() = mapOf("rules" to "")
    },
    SETTINGS {
        override fun apply() = mapOf("settings" to "")
    },
    POST {
        override fun applyWithParam(param: String) = mapOf("post" to param)
    },
    POST_COMMENTS {
        override fun applyWithBiParams(param1: String, param2: String) = mapOf("post" to mapOf("comments" to param1, "type" to param2))
    },
    POSTS_LIST {
        override fun applyWithParam(param: String) = mapOf("posts" to mapOf("type" to param))
    },
    BOOKMAKERS_RATING {
        override fun apply() = mapOf("bookie_rating" to "")
    };

    /**
     * Declared infix, so a call can read as "Screen.BET applyWithParam id"; constants that don't
     * override it, like SETTINGS, return an empty map here.
     */
    open infix fun applyWithParam(param: String): Map<String, Any> = emptyMap()
    /**
     * Only PROFILE, MATCH, TOUR_SEARCH and POST_COMMENTS return data from this builder.
     */
    open fun applyWithBiParams(param1: String, param2: String): Map<String, Any> = emptyMap()
    /**
     * Only SEARCH_ALL, PREDICTION_NOTE, TOUR_EMAIL, RULES, SETTINGS and BOOKMAKERS_RATING override
     * this builder; all but TOUR_EMAIL put an empty string as the value.
     */
    open fun apply(): Map<String, Any> = emptyMap()
}
