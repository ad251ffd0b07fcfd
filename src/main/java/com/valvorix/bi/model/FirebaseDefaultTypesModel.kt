/*
 * Maps a JSON object of notification settings onto seventeen boolean switches and one integer user
 * group. Gson's SerializedName ties each upper-case key, plus user_group, to its Kotlin property.
 * Every switch defaults to false and the group defaults to 0. equals, hashCode and toString each
 * walk all eighteen properties in the same order.
 */
package com.valvorix.bi.model

import com.google.gson.annotations.SerializedName

/**
 * Each property's JSON key comes from its SerializedName, not from the Kotlin name; for example,
 * the BREAK key fills halfTime and user_group fills userGroup.
 */
class FirebaseDefaultTypesModel(
    @SerializedName("NOTIFICATIONS_GROUP")
    val groupAllNotifications: Boolean = false,
    @SerializedName("TIMELINE_GROUP")
    val groupMatchNotifications: Boolean = false,
    @SerializedName("PREDICTIONS_GROUP")
    val groupPredictionsNotifications: Boolean = false,
    @SerializedName("BEFORE_MATCH_START")
    val beforeMatchStart: Boolean = false,
    @SerializedName("MATCH_START")
    val matchStart: Boolean = false,
    @SerializedName("BREAK")
    val halfTime: Boolean = false,
    @SerializedName("MATCH_END")
    val matchEnd: Boolean = false,
    @SerializedName("GOAL")
    val goal: Boolean = false,
    @SerializedName("YELLOW_CARD")
    val yellowCard: Boolean = false,
    @SerializedName("RED_CARD")
    val redCard: Boolean = false,
    @SerializedName("BET_RESULT")
    val betResult: Boolean = false,
    @SerializedName("NEW_BETS")
    val newBets: Boolean = false,
    @SerializedName("BET_NEW_COMMENT")
    val betNewComment: Boolean = false,
    @SerializedName("BET_NEW_LIKE")
    val betNewLike: Boolean = false,
    @SerializedName("BET_USER_RATING")
    val betUserRating: Boolean = false,
    @SerializedName("BET_NEW_SUBSCRIBER")
    val betNewSubscriber: Boolean = false,
    @SerializedName("BET_CHAT_REPLY")
    val betChatReply: Boolean = false,
    @SerializedName("user_group")
    val userGroup: Int = 0
) {
    /**
     * Compares the properties one by one and returns false at the first difference, so two
     * instances are equal only when all seventeen switches and userGroup match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirebaseDefaultTypesModel) return false

        if (groupAllNotifications != other.groupAllNotifications) return false
        if (groupMatchNotifications != other.groupMatchNotifications) return false
        if (groupPredictionsNotifications != other.groupPredictionsNotifications) return false
        if (beforeMatchStart != other.beforeMatchStart) return false
        if (matchStart != other.matchStart) return false
        if (halfTime != other.halfTime) return false
        if (matchEnd != other.matchEnd) return false
        if (goal != other.goal) return false
        if (yellowCard != other.yellowCard) return false
        if (redCard != other.redCard) return false
        if (betResult != other.betResult) return false
        if (newBets != other.newBets) return false
        if (betNewComment != other.betNewComment) return false
        if (betNewLike != other.betNewLike) return false
        if (betUserRating != other.betUserRating) return false
        if (betNewSubscriber != other.betNewSubscriber) return false
        if (betChatReply != other.betChatReply) return false
        if (userGroup != other.userGroup) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each switch in as 1 or 0 with the usual multiply-by-31 step. If only
        // groupAllNotifications is true, the starting 1 becomes 31, then 961, and so on,
        // multiplied seventeen times in all by the end. Int overflow simply wraps.
        var result = if (groupAllNotifications) 1 else 0
        result = 31 * result + (if (groupMatchNotifications) 1 else 0)
        result = 31 * result + (if (groupPredictionsNotifications) 1 else 0)
        result = 31 * result + (if (beforeMatchStart) 1 else 0)
        result = 31 * result + (if (matchStart) 1 else 0)
        result = 31 * result + (if (halfTime) 1 else 0)
        result = 31 * result + (if (matchEnd) 1 else 0)
        result = 31 * result + (if (goal) 1 else 0)
        result = 31 * result + (if (yellowCard) 1 else 0)
        result = 31 * result + (if (redCard) 1 else 0)
        result = 31 * result + (if (betResult) 1 else 0)
        result = 31 * result + (if (newBets) 1 else 0)
        result = 31 * result + (if (betNewComment) 1 else 0)
        result = 31 * result + (if (betNewLike) 1 else 0)
        result = 31 * result + (if (betUserRating) 1 else 0)
        result = 31 * result + (if (betNewSubscriber) 1 else 0)
        result = 31 * result + (if (betChatReply) 1 else 0)
        // userGroup is added as its raw Int; for example, two settings that differ only in having
        // group 0 versus group 2 hash exactly 2 apart.
        result = 31 * result + userGroup
        return result
    }

    override fun toString(): String {
        return "FirebaseDefaultTypesModel(groupAllNotifications=$groupAllNotifications, groupMatchNotifications=$groupMatchNotifications, " +
                "groupPredictionsNotifications=$groupPredictionsNotifications, beforeMatchStart=$beforeMatchStart, matchStart=$matchStart, " +
                "halfTime=$halfTime, matchEnd=$matchEnd, goal=$goal, yellowCard=$yellowCard, redCard=$redCard, betResult=$betResult, " +
                "newBets=$newBets, betNewComment=$betNewComment, betNewLike=$betNewLike, betUserRating=$betUserRating, " +
                "betNewSubscriber=$betNewSubscriber, betChatReply=$betChatReply, userGroup=$userGroup)"
    }
}
