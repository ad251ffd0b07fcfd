/*
 * Routes a link's path segments to exactly one of the navigation callbacks passed to the
 * constructor. parseAppLink pads a copy of the segments, then parseFirstCategory switches on the
 * segment at index 1. For most sections it hands the list to a helper that reads indexes 2 and 3
 * for an id or a flag. Any unrecognised first segment, including an empty one, opens the FORECAST
 * main tab.
 */
package com.valvorix.bi.utils

import com.valvorix.bi.enums.MainActivityTabsEnum
import com.valvorix.bi.enums.PostListTypeEnum
import com.valvorix.bi.enums.RatingTabsEnum

class AppLinkParser(
        private val openMainActivity: (MainActivityTabsEnum) -> Unit,
        private val openSubscriptionsListener: () -> Unit,
        private val openBookmakersListener: () -> Unit,
        private val openRatingListener: (RatingTabsEnum) -> Unit,
        private val openBlogListener: (String) -> Unit,
        private val openBlogsListListener: (PostListTypeEnum) -> Unit,
        private val openProfileListener: (String, Boolean) -> Unit,
        private val openMatchListListener: (String?) -> Unit,
        private val openMatchListener: (String, Boolean) -> Unit,
        private val openForecastListener: (String) -> Unit) {

    /**
     * The indexes are positions in the padded segment list; index 0 is never read.
     */
    companion object {
        private const val BASE_CATEGORY_INDEX = 1
        private const val SECONDARY_CATEGORY_INDEX = 2
        private const val FOURTH_CATEGORY_INDEX = 3

        private const val FOOTBALL = "football"
        private const val MATCH = "match"

        private const val PROFILE = "profile"
        private const val BLOG = "blog"
        private const val RATING = "rating"
        private const val MONTH = "month"
        private const val STARS = "stars"

        private const val CHAT = "chat"
        private const val STATISTIC = "stat"

        private const val TENNIS = "tennis"
        private const val BASKETBALL = "basketball"
        private const val HOCKEY = "hockey"
        private const val MMA = "ufc-mma-box"
        private const val WIKI = "wiki"

        private const val BOOKMAKERS = "bookmakers"
        private const val PREDICTIONS = "predictions"
    }

    /**
     * The copy is padded with empty strings until it holds at least four entries, so every index
     * lookup below stays in range. For example, two segments gain blanks at indexes 2 and 3. The
     * caller's list is left unchanged.
     */
    fun parseAppLink(pathSegments: MutableList<String>) {
        val list = mutableListOf<String>()
        list.addAll(pathSegments)
        // When the list already has four or more entries this range is empty and nothing is added.
        for (i in list.size..FOURTH_CATEGORY_INDEX) {
            list.add("")
        }
        parseFirstCategory(list)
    }

    private fun parseFirstCategory(list: MutableList<String>) {
        val string = list[BASE_CATEGORY_INDEX]
        if (string == BOOKMAKERS) openBookmakersListener.invoke()
        else if (string == PREDICTIONS) openSubscriptionsListener.invoke()
        else if (string == CHAT) openMainActivity.invoke(MainActivityTabsEnum.CHAT)
        else if (string == MATCH) parseMatch(list)
        else if (string == PROFILE) parseProfile(list)
        else if (string == RATING) parseRating(list)
        else if (string == BASKETBALL || string == HOCKEY || string == TENNIS || string == BLOG || string == MMA || string == WIKI) parseBlog(list)
        else if (string == FOOTBALL) parseFootball(list)
        else openMainActivity.invoke(MainActivityTabsEnum.FORECAST)
    }

    private fun parseRating(list: MutableList<String>) {
        val string = list[SECONDARY_CATEGORY_INDEX]
        if (string == MONTH) openRatingListener.invoke(RatingTabsEnum.MONTH)
        else if (string == STARS) openRatingListener.invoke(RatingTabsEnum.CELEBS)
        else openRatingListener.invoke(RatingTabsEnum.ALL)
    }

    /**
     * Index 2 is passed as the profile key even when it is empty after padding; the Boolean is
     * true only when index 3 equals "stat".
     */
    private fun parseProfile(list: MutableList<String>) {
        val string = list[FOURTH_CATEGORY_INDEX]
        if (string != STATISTIC) openProfileListener.invoke(list[SECONDARY_CATEGORY_INDEX], false)
        else openProfileListener.invoke(list[SECONDARY_CATEGORY_INDEX], true)
    }

    private fun parseBlog(list: MutableList<String>) {
        val string = list[SECONDARY_CATEGORY_INDEX]
        if (string != "") openBlogListener.invoke(list[SECONDARY_CATEGORY_INDEX])
        else parseBlogCategory(list)
    }

    /**
     * BLOG has no case of its own, so a bare blog link opens the ALL list.
     */
    private fun parseBlogCategory(list: MutableList<String>) {
        when(list[BASE_CATEGORY_INDEX]) {
            BASKETBALL -> openBlogsListListener.invoke(PostListTypeEnum.BASKETBALL)
            HOCKEY -> openBlogsListListener.invoke(PostListTypeEnum.HOCKEY)
            MMA -> openBlogsListListener.invoke(PostListTypeEnum.MMA)
            TENNIS -> openBlogsListListener.invoke(PostListTypeEnum.TENNIS)
            WIKI -> openBlogsListListener.invoke(PostListTypeEnum.WIKI)
            else -> openBlogsListListener.invoke(PostListTypeEnum.ALL)
        }
    }

    /**
     * Only football/match links reach the match list; any other football link falls back to the
     * FORECAST tab.
     */
    private fun parseFootball(list: MutableList<String>) {
        val string = list[SECONDARY_CATEGORY_INDEX]
        if (string != MATCH) openMainActivity.invoke(MainActivityTabsEnum.FORECAST)
        else parseFootballMatch(list)
    }

    /**
     * For example, segments [x, football, match] pad to [x, football, match, ""], so
     * openMatchListListener receives null.
     */
    private fun parseFootballMatch(list: MutableList<String>) {
        val string = list[FOURTH_CATEGORY_INDEX]
        val id = if (string == "") null else list[FOURTH_CATEGORY_INDEX]
        openMatchListListener.invoke(id)
    }

    /**
     * An empty index 3 opens the match named at index 2, and "chat" opens it with the flag set.
     * Any other index 3 value goes alone to openForecastListener, and index 2 is dropped.
     */
    private fun parseMatch(list: MutableList<String>) {
        val string = list[FOURTH_CATEGORY_INDEX]
        if (string == "") openMatchListener.invoke(list[SECONDARY_CATEGORY_INDEX], false)
        else if (string == "chat") openMatchListener.invoke(list[SECONDARY_CATEGORY_INDEX], true)
        else openForecastListener.invoke(list[FOURTH_CATEGORY_INDEX])
    }
}
