/*
 * Gathers user and app attributes from stored preferences, the locale and the current user into
 * one map that analytics calls attach to each report.
 */
package com.valvorix.bi.analytics

import com.valvorix.bi.App
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.PreferenceUtils
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object Properties : KoinComponent {

    private val utils: PreferenceUtils by inject()

    /**
     * Builds a new map on each call, so values reflect preferences at that moment; odds
     * "fractional" becomes "uk", unknown values an empty string, and "user_id" is added only when
     * a user id exists.
     */
    fun getProperties(): Map<String, Any> = hashMapOf<String, Any>(
        "locale" to LocaleUtils.getLanguage(),
        "api_version" to if (utils.isProductionBuild) "prod" else "test",
        "push_state" to utils.notificationState.toString(),
        "odds_type" to when (utils.coeffWriteType) {
            "euro" -> "eur"
            "usa" -> "usa"
            "fractional" -> "uk"
            else -> ""
        },
        "ab_smart_feed_type" to utils.feedListType.toString(),
        "ab_auto_subscribe_locales" to utils.autoSubscribeGroup,
        "default_push_state" to utils.defaultPushStateUserGroup,
        "bookmakers_bonus" to utils.dailyPrizeAvailable,
        "\u0430b_bookie_widget" to utils.abBookmakerWidgetType
    ).apply { App.instance.user?.userId?.let { this["user_id"] = it } }
}
