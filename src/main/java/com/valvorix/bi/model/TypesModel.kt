/*
 * Holds one on/off flag per notification event kind, each tied by Gson to an upper-case JSON key.
 * Every flag is a mutable var, so a loaded object can be changed in place and serialized back.
 */
package com.valvorix.bi.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use.
 * Keys missing from the JSON then keep these defaults, where only YELLOW_CARD and
 * BEFORE_MATCH_START start false.
 */
class TypesModel(@SerializedName("MATCH_START") var matchStart: Boolean = true,
                 @SerializedName("GOAL") var goal: Boolean = true,
                 @SerializedName("BREAK") var halfTime: Boolean = true,
                 @SerializedName("YELLOW_CARD") var yellowCard: Boolean = false,
                 @SerializedName("RED_CARD") var redCard: Boolean = true,
                 @SerializedName("BEFORE_MATCH_START") var beforeMatchStart: Boolean = false,
                 @SerializedName("BET_RESULT") var betResult: Boolean = true,
                 @SerializedName("BET_NEW_LIKE") var betNewLike: Boolean = true,
                 @SerializedName("BET_NEW_COMMENT") var betNewComment: Boolean = true,
                 @SerializedName("NEW_BETS") var newBets: Boolean = true,
                 @SerializedName("MATCH_END") var matchEnd: Boolean = true,
                 @SerializedName("BET_SUGGEST") var betSuggest: Boolean = true,
                 @SerializedName("BET_NEW_SUBSCRIBER") var betNewSubscriber: Boolean = true,
                 @SerializedName("BET_USER_RATING") var betUserRating: Boolean = true,
                 @SerializedName("BET_CHAT_REPLY") var betChatReply: Boolean = true,
                 @SerializedName("BET_CUSTOM") var betCustom: Boolean = true)
