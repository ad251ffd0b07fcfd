/*
 * Persists app settings, flags, counters and cached strings in the app's default
 * SharedPreferences, with one Kotlin property per key. Scalar properties call getX/putX directly
 * and fall back to a default when the key is absent. Every setter writes through apply(), so later
 * reads see the new value at once while the disk write happens in the background. Set-valued
 * properties and the daily prize list are stored as JSON strings through the shared Gson instance,
 * so each read decodes a new collection, and changes are stored only when the whole collection is
 * assigned back. isSubscribeMatch combines three of those sets to decide whether a match counts as
 * subscribed.
 */
package com.valvorix.bi.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvorix.bi.model.SponsorDailyPrizeModel
import java.lang.reflect.Type

/**
 * Caches no values: every getter reads the preferences on each access, so all instances built from
 * this app's contexts see the same default preferences file. The preferences field is assigned
 * near the end of the class body, after all key constants. Accessors run only after construction,
 * so by then every field is set.
 */
class PreferenceUtils(private val context: Context) {

    /**
     * One Gson instance serves every JSON conversion below, both writes and reads.
     */
    private val gson = Gson()

    /**
     * The strings, not the constant names, identify stored data: changing a string leaves earlier
     * values under the old key, and getters then return their defaults.
     */
    private val PREF_IS_AD_BUILD = "is_ad_build"

    private val PREF_USER = "user"
    private val PREF_USER_PROFILE = "user_profile"
    private val PREF_RATE = "rate"
    private val PREF_SENT_TOKEN_TO_SERVER = "sent_token_to_server"
    private val PREF_GSETTINGS = "gsettings"
    private val PREF_TOKEN = "token"

    private val PREF_HAS_EMPTY_DESCRIPTION_SHOWN = "has_empty_description_shown"
    private val PREF_ALL_FORECASTS_FILTERED = "all_forecasts_filtered"
    private val PREF_SUBSCRIBED_FORECASTS_FILTERED = "subscribed_forecasts_filtered"
    private val PREF_MATCH_FORECASTS_FILTERED = "match_forecasts_filtered"
    private val PREF_USER_FORECASTS_FILTERED = "user_forecasts_filtered"
    private val PREF_MATCHES_FILTERED = "matches_filtered"
    private val PREF_COMMENTS_ORDER_TYPE_NEW = "comments_order_type"

    private val PREF_FIRST_TIME_PROFILE_RECEIVED = "first_time_profile_received"

    private val PREF_EMAIL_ACCOUNT = "email_account"
    private val PREF_IS_PRODUCTION_BUILD = "is_prod_build"
    private val PREF_COEFF_WRITE_TYPE = "coeff_write_type"
    private val PREF_SELECTED_COEFF_WRITE_TYPE = "selected_coeff_write_type"
    private val PREF_CHAT_REPLY_STATE = "chat_reply_state"

    //TODO: to the bottom.
    private val PREF_LANG = "lang"

    /**
     * These three popup keys have no PREF_ prefix but live in the same preferences file as the
     * rest.
     */
    private val SEEN_AD_POPUP = "seen_ad_popup"
    private val NEED_TO_SHOW_LANG_POPUP = "need_to_show_lang_popup"
    private val NEED_TO_SHOW_RATE_POPUP = "need_to_show_rate_popup"

    var isAdBuild: Boolean
        get() = preferences.getBoolean(PREF_IS_AD_BUILD, false)
        set(value) {
            preferences.edit().putBoolean(PREF_IS_AD_BUILD, value).apply()
        }


    /**
     * The default is the JSON text of an empty array, so parsing the unset value as JSON yields an
     * empty array.
     */
    var filterIndex: String
        get() = preferences.getString("filter_index", "[]")
        set(value) {
            preferences.edit().putString("filter_index", value).apply()
        }

    /**
     * Defaults to an empty string, not to "[]" as filterIndex does.
     */
    var filterBets: String
        get() = preferences.getString("filter_bets", "")
        set(value) {
            preferences.edit().putString("filter_bets", value).apply()
        }

    /**
     * Reads true until something stores false, so a fresh install or cleared data starts with it
     * set.
     */
    var first: Boolean
        get() = preferences.getBoolean("first", true)
        set(value) {
            preferences.edit().putBoolean("first", value).apply()
        }

    /**
     * The general notification switch and the per-type switches below are stored independently,
     * and each defaults to true. This class does not make the specific switches depend on the
     * general one.
     */
    var notificationState: Boolean
        get() = preferences.getBoolean("notification_state", true)
        set(value) {
            preferences.edit().putBoolean("notification_state", value).apply()
        }

    var notificationMatchEventsState: Boolean
        get() = preferences.getBoolean("notification_state_match_events", true)
        set(value) {
            preferences.edit().putBoolean("notification_state_match_events", value).apply()
        }

    var notificationForecastState: Boolean
        get() = preferences.getBoolean("notification_state_forecast", true)
        set(value) {
            preferences.edit().putBoolean("notification_state_forecast", value).apply()
        }

    var notificationNewSubscriberState: Boolean
        get() = preferences.getBoolean("notification_state_new_subscriber", true)
        set(value) {
            preferences.edit().putBoolean("notification_state_new_subscriber", value).apply()
        }

    var notificationWeekRatingState: Boolean
        get() = preferences.getBoolean("notification_state_week_rating", true)
        set(value) {
            preferences.edit().putBoolean("notification_state_week_rating", value).apply()
        }

    /**
     * Uses a named constant for its key, while the other notification switches inline their key
     * strings; both forms read and write the same way.
     */
    var notificationChatReplyState: Boolean
        get() = preferences.getBoolean(PREF_CHAT_REPLY_STATE, true)
        set(value) {
            preferences.edit().putBoolean(PREF_CHAT_REPLY_STATE, value).apply()
        }

    /**
     * Stored unchanged as a raw string, null when absent. Assigning null removes the key, so the
     * next read returns the null default again.
     */
    var user: String?
        get() = preferences.getString(PREF_USER, null)
        set(value) {
            preferences.edit().putString(PREF_USER, value).apply()
        }

    var profile: String?
        get() = preferences.getString(PREF_USER_PROFILE, null)
        set(value) {
            preferences.edit().putString(PREF_USER_PROFILE, value).apply()
        }

    /**
     * Defaults to false, unlike first, which defaults to true.
     */
    var firstTimeProfileReceived: Boolean
        get() = preferences.getBoolean(PREF_FIRST_TIME_PROFILE_RECEIVED, false)
        set(value) {
            preferences.edit().putBoolean(PREF_FIRST_TIME_PROFILE_RECEIVED, value).apply()
        }

    var rate: String?
        get() = preferences.getString(PREF_RATE, null)
        set(value) {
            preferences.edit().putString(PREF_RATE, value).apply()
        }

    /**
     * Stored apart from token: writing token leaves this flag as it was.
     */
    var isSentTokenToServer: Boolean
        get() = preferences.getBoolean(PREF_SENT_TOKEN_TO_SERVER, false)
        set(value) {
            preferences.edit().putBoolean(PREF_SENT_TOKEN_TO_SERVER, value).apply()
        }

    var hasEmptyDescriptionTourShown: Boolean
        get() = preferences.getBoolean(PREF_HAS_EMPTY_DESCRIPTION_SHOWN, false)
        set(value) {
            preferences.edit().putBoolean(PREF_HAS_EMPTY_DESCRIPTION_SHOWN, value).apply()
        }

    var gsettings: String?
        get() = preferences.getString(PREF_GSETTINGS, null)
        set(value) {
            preferences.edit().putString(PREF_GSETTINGS, value).apply()
        }

    var token: String?
        get() = preferences.getString(PREF_TOKEN, null)
        set(value) {
            preferences.edit().putString(PREF_TOKEN, value).apply()
        }

    /**
     * Has no setter in this class, so it reads the default true unless the key is written by other
     * code.
     */
    val allForecastListFiltered: Boolean
        get() = preferences.getBoolean(PREF_ALL_FORECASTS_FILTERED, true)

    var subscribedForecastListFiltered: Boolean
        get() = preferences.getBoolean(PREF_SUBSCRIBED_FORECASTS_FILTERED, true)
        set(value) {
            preferences.edit().putBoolean(PREF_SUBSCRIBED_FORECASTS_FILTERED, value).apply()
        }

    val matchForecastListFiltered: Boolean
        get() = preferences.getBoolean(PREF_MATCH_FORECASTS_FILTERED, true)

    /**
     * Defaults to false, in contrast to the read-only forecast flags above, which default to true.
     */
    var userForecastListFiltered: Boolean
        get() = preferences.getBoolean(PREF_USER_FORECASTS_FILTERED, false)
        set(value) {
            preferences.edit().putBoolean(PREF_USER_FORECASTS_FILTERED, value).apply()
        }

    var matchesListFiltered: Boolean
        get() = preferences.getBoolean(PREF_MATCHES_FILTERED, false)
        set(value) {
            preferences.edit().putBoolean(PREF_MATCHES_FILTERED, value).apply()
        }

    /**
     * Data is stored under the string "comments_order_type"; the _NEW suffix exists only in the
     * constant name.
     */
    var commentsOrderType: Boolean
        get() = preferences.getBoolean(PREF_COMMENTS_ORDER_TYPE_NEW, true)
        set(value) {
            preferences.edit().putBoolean(PREF_COMMENTS_ORDER_TYPE_NEW, value).apply()
        }

    var account: String?
        get() = preferences.getString(PREF_EMAIL_ACCOUNT, null)
        set(value) {
            preferences.edit().putString(PREF_EMAIL_ACCOUNT, value).apply()
        }

    /**
     * Defaults to true, so an install that never wrote the key reads as a production build.
     */
    var isProductionBuild: Boolean
        get() = preferences.getBoolean(PREF_IS_PRODUCTION_BUILD, true)
        set(value) {
            preferences.edit().putBoolean(PREF_IS_PRODUCTION_BUILD, value).apply()
        }

    /**
     * While unset, each read returns whatever LocaleUtils.getLanguage() is at that moment. The
     * value is fixed only once it has been written.
     */
    var language: String
        get() = preferences.getString(PREF_LANG, LocaleUtils.getLanguage())
        set(value) {
            preferences.edit().putString(PREF_LANG, value).apply()
        }

    /**
     * Defaults to "euro" when unset. The value is a free string and is not checked against a known
     * set.
     */
    var coeffWriteType: String
        get() = preferences.getString(PREF_COEFF_WRITE_TYPE, "euro")
        set(value) {
            preferences.edit().putString(PREF_COEFF_WRITE_TYPE, value).apply()
        }

    /**
     * The odds format picked in the first-launch popup. Write-only here.
     */
    fun setSelectedCoeffWriteType(value: String) {
        // Stored under its own key, separate from coeffWriteType, so writing one does not change
        // the other.
        preferences.edit().putString(PREF_SELECTED_COEFF_WRITE_TYPE, value).apply()
    }

    var seenAdPopup: Boolean
        get() = preferences.getBoolean(SEEN_AD_POPUP, false)
        set(value) {
            preferences.edit().putBoolean(SEEN_AD_POPUP, value).apply()
        }

    /**
     * Defaults to true, so the language popup stays flagged until a caller stores false;
     * needToShowRatePopup below starts at false instead.
     */
    var needToShowLangPopup: Boolean
        get() = preferences.getBoolean(NEED_TO_SHOW_LANG_POPUP, true)
        set(value) {
            preferences.edit().putBoolean(NEED_TO_SHOW_LANG_POPUP, value).apply()
        }

    var needToShowRatePopup: Boolean
        get() = preferences.getBoolean(NEED_TO_SHOW_RATE_POPUP, false)
        set(value) {
            preferences.edit().putBoolean(NEED_TO_SHOW_RATE_POPUP, value).apply()
        }

    /**
     * Declared mid-class, these are still instance properties initialized during construction,
     * before any getter can run.
     */
    private val FEED_LIST_TYPE = "feed_list_type"
    private val CLOSED_FEED_LIST_TYPE = "closed_feed_list_type"
    private val AUTO_SUBSCRIBE_GROUP = "auto_subscribe_group"

    /**
     * Integer codes with 0 as the unset default; what each code means is up to callers.
     */
    var feedListType: Int
        get() = preferences.getInt(FEED_LIST_TYPE, 0)
        set(value) {
            preferences.edit().putInt(FEED_LIST_TYPE, value).apply()
        }

    var closedFeedListType: Int
        get() = preferences.getInt(CLOSED_FEED_LIST_TYPE, 0)
        set(value) {
            preferences.edit().putInt(CLOSED_FEED_LIST_TYPE, value).apply()
        }

    private val NEW_PREF_VIEWED_BLOGS = "new_viewed_blogs"
    private val NEW_PREF_SUBSCRIBE_MATCHES = "new_subscribe_events"
    private val NEW_PREF_SUBSCRIBE_TEAMS = "new_subscribe_fav_teams"
    private val NEW_PREF_SUBSCRIBE_USERS = "new_subscribe_users"
    private val NEW_PREF_SUBSCRIBE_EXCEPTIONS = "new_subscribe_exceptions"
    private val NEW_PREF_FAVORITES = "new_favorites"
    private val NEW_PREF_SUBSCRIBE_TOURNAMENTS = "new_subscribe_tournaments"

    /**
     * Each get decodes a new set from JSON, so adding to the returned set stores nothing. To
     * persist, read, modify and assign back, e.g. val s = newViewedBlogs; s.add("42");
     * newViewedBlogs = s. Two such sequences running at once can lose one update, because each
     * writes its whole set.
     */
    var newViewedBlogs: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_VIEWED_BLOGS)
        set(value) {
            convertSetToString(NEW_PREF_VIEWED_BLOGS, value)
        }


    var newSubscribeMatchesList: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_SUBSCRIBE_MATCHES)
        set(value) {
            convertSetToString(NEW_PREF_SUBSCRIBE_MATCHES, value)
        }

    var newSubscribeTeamList: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_SUBSCRIBE_TEAMS)
        set(value) {
            convertSetToString(NEW_PREF_SUBSCRIBE_TEAMS, value)
        }

    var newSubscribeUsersList: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_SUBSCRIBE_USERS)
        set(value) {
            convertSetToString(NEW_PREF_SUBSCRIBE_USERS, value)
        }

    /**
     * In isSubscribeMatch, membership here overrides membership in the match and team sets.
     */
    var newSubscribeExceptionsList: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_SUBSCRIBE_EXCEPTIONS)
        set(value) {
            convertSetToString(NEW_PREF_SUBSCRIBE_EXCEPTIONS, value)
        }

    var newSubscribeTournamentsList: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_SUBSCRIBE_TOURNAMENTS)
        set(value) {
            convertSetToString(NEW_PREF_SUBSCRIBE_TOURNAMENTS, value)
        }

    var newFavoritesList: MutableSet<String>
        get() = convertStringToSet(NEW_PREF_FAVORITES)
        set(value) {
            convertSetToString(NEW_PREF_FAVORITES, value)
        }

    /**
     * Defaults to 0 when unset.
     */
    var autoSubscribeGroup: Int
        get() = preferences.getInt(AUTO_SUBSCRIBE_GROUP, 0)
        set(value) {
            preferences.edit().putInt(AUTO_SUBSCRIBE_GROUP, value).apply()
        }

    private val SEEN_BADGE_FAQ = "seen_badge_faq"

    var seenBadgeFaq: Boolean
        get() = preferences.getBoolean(SEEN_BADGE_FAQ, false)
        set(value) {
            preferences.edit().putBoolean(SEEN_BADGE_FAQ, value).apply()
        }

    private val BOOKMAKERS_RATING_RU = "bookmakers_rating_ru"
    var bookmakersRatingRu: String?
        get() = preferences.getString(BOOKMAKERS_RATING_RU, null)
        set(value) {
            preferences.edit().putString(BOOKMAKERS_RATING_RU, value).apply()
        }

    private val BOOKMAKERS_RATING_EN = "bookmakers_rating_en"
    var bookmakersRatingEn: String?
        get() = preferences.getString(BOOKMAKERS_RATING_EN, null)
        set(value) {
            preferences.edit().putString(BOOKMAKERS_RATING_EN, value).apply()
        }

    private val IS_AD_AVAILABLE = "ad_available"
    var isAdAvailable: Boolean
        get() = preferences.getBoolean(IS_AD_AVAILABLE, false)
        set(value) {
            preferences.edit().putBoolean(IS_AD_AVAILABLE, value).apply()
        }

    private val SESSIONS_WITHOUT_AD = "sessions_without_ad"
    /**
     * Defaults to Integer.MAX_VALUE, not 0, so an unset count reads as the largest Int. Adding 1
     * to that default wraps to Integer.MIN_VALUE under Kotlin Int arithmetic.
     */
    var sessionsWithoutAdvertisement: Int
        get() = preferences.getInt(SESSIONS_WITHOUT_AD, Integer.MAX_VALUE)
        set(value) {
            preferences.edit().putInt(SESSIONS_WITHOUT_AD, value).apply()
        }

    private val IS_MARKETPLACE_AVAILABLE = "marketplace_available"
    var isMarketplaceEnabled: Boolean
        get() = preferences.getBoolean(IS_MARKETPLACE_AVAILABLE, false)
        set(value) {
            preferences.edit().putBoolean(IS_MARKETPLACE_AVAILABLE, value).apply()
        }

    private val COMPLAINED_FORECASTS = "complained_forecasts"
    private val COMPLAINED_COMMENTS = "complained_comments"
    private val COMPLAINED_CHAT_MESSAGES = "complained_chat_messages"
    private val SEEN_RATING_RULES = "seen_rating_rules"
    private val SEEN_SETTINGS_TOUR = "seen_settings_tour"
    private val SEEN_FORECAST_TOUR = "seen_forecast_tour"
    private val MIGRATED_TO_FCM = "migrated_to_fcm"
    private val TOKEN_FCM = "token_fcm"
    private val TOKEN_GCM = "token_gcm"
    private val DEFAULT_PUSH_USER_GROUP = "push_user_group"
    private val SYSTEN_NOTIFICATIONS_WARNINGS = "system_warnings"
    private val DEVICE_ID = "device_id"
    private val CHAT_AD_COUNTER = "chat_ad_counter"

    /**
     * Uses the same JSON-set storage as the subscription sets: empty by default and rewritten
     * whole on each assignment.
     */
    var complainedForecasts: MutableSet<String>
        get() = convertStringToSet(COMPLAINED_FORECASTS)
        set(value) {
            convertSetToString(COMPLAINED_FORECASTS, value)
        }

    var complainedComments: MutableSet<String>
        get() = convertStringToSet(COMPLAINED_COMMENTS)
        set(value) {
            convertSetToString(COMPLAINED_COMMENTS, value)
        }

    var complainedChatMessages: MutableSet<String>
        get() = convertStringToSet(COMPLAINED_CHAT_MESSAGES)
        set(value) {
            convertSetToString(COMPLAINED_CHAT_MESSAGES, value)
        }

    /**
     * Stored under the key "system_warnings" with the same JSON-set encoding as the complaint
     * sets.
     */
    var systemWarnings: MutableSet<String>
        get() = convertStringToSet(SYSTEN_NOTIFICATIONS_WARNINGS)
        set(value) {
            convertSetToString(SYSTEN_NOTIFICATIONS_WARNINGS, value)
        }

    var seenRatingRules: Boolean
        get() = preferences.getBoolean(SEEN_RATING_RULES, false)
        set(value) {
            preferences.edit().putBoolean(SEEN_RATING_RULES, value).apply()
        }

    var seenSettingsTour: Boolean
        get() = preferences.getBoolean(SEEN_SETTINGS_TOUR, false)
        set(value) {
            preferences.edit().putBoolean(SEEN_SETTINGS_TOUR, value).apply()
        }

    var seenForecastTour: Boolean
        get() = preferences.getBoolean(SEEN_FORECAST_TOUR, false)
        set(value) {
            preferences.edit().putBoolean(SEEN_FORECAST_TOUR, value).apply()
        }

    /**
     * Reads false until true is stored. The GCM and FCM tokens are kept under separate keys.
     */
    var isMigratedToFCMPushService: Boolean
        get() = preferences.getBoolean(MIGRATED_TO_FCM, false)
        set(value) {
            preferences.edit().putBoolean(MIGRATED_TO_FCM, value).apply()
        }

    /**
     * Null until written. It is kept apart from fcmToken, so writing one never changes the other.
     */
    var gcmToken: String?
        get() = preferences.getString(TOKEN_GCM, null)
        set(value) {
            preferences.edit().putString(TOKEN_GCM, value).apply()
        }

    var fcmToken: String?
        get() = preferences.getString(TOKEN_FCM, null)
        set(value) {
            preferences.edit().putString(TOKEN_FCM, value).apply()
        }

    /**
     * Defaults to 0 when unset.
     */
    var defaultPushStateUserGroup: Int
        get() = preferences.getInt(DEFAULT_PUSH_USER_GROUP, 0)
        set(value) {
            preferences.edit().putInt(DEFAULT_PUSH_USER_GROUP, value).apply()
        }

    /**
     * Null until assigned. This class never generates an ID, so reads return null until some
     * caller stores one.
     */
    var deviceId: String?
        get() = preferences.getString(DEVICE_ID, null)
        set(value) { preferences.edit().putString(DEVICE_ID, value).apply() }

    /**
     * Incrementing means reading, adding and assigning back: two separate preference operations
     * that are not atomic together.
     */
    var chatAdCounter: Int
        get() = preferences.getInt(CHAT_AD_COUNTER, 0)
        set(value) {
            preferences.edit().putInt(CHAT_AD_COUNTER, value).apply()
        }

    ////////////////// NEW PREFERENCE UTILS ///////////////////////////
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /* ------------------------------------------------------------------------------------------ *
     *                                         SUBSCRIBE
     * ------------------------------------------------------------------------------------------ */

    fun isSubscribeMatch(eventId: String?, firstTeamId: String?, secondTeamId: String?): Boolean {
        // A match is subscribed when its event is not in the exception set and either the event or
        // one of its two teams is subscribed. Example: event "e1" with teams "t1" and "t2", where
        // the team set holds "t2", gives true. If the exception set holds "e1", the result is
        // false even when the match set also holds "e1". Short-circuiting means each call decodes
        // one to four sets from storage.
        return !newSubscribeExceptionsList.contains(eventId) &&
                (newSubscribeMatchesList.contains(eventId) ||
                        newSubscribeTeamList.contains(firstTeamId) ||
                        newSubscribeTeamList.contains(secondTeamId))
    }


    private fun convertStringToSet(key: String): MutableSet<String> {
        // A missing key yields "[]", which decodes to an empty set.
        val string = preferences.getString(key, "[]")
        // Gson receives only the raw MutableSet class, so it chooses the set implementation itself
        // and does not check element types against String.
        return gson.fromJson<MutableSet<String>>(string, MutableSet::class.java)
    }

    private fun convertSetToString(key: String, list: Set<String>?) {
        // Writes the full JSON array and replaces the previous value for the key; nothing is
        // merged.
        val string = gson.toJson(list)
        preferences.edit().putString(key, string).apply()
    }

    private fun convertPrizesListToString(key: String, list: List<SponsorDailyPrizeModel>?) {
        // Gson serializes each SponsorDailyPrizeModel from its fields into one JSON array string.
        val string = gson.toJson(list)
        preferences.edit().putString(key, string).apply()
    }

    private fun convertStringToPrizesList(key: String): List<SponsorDailyPrizeModel>? {
        // The anonymous TypeToken subclass keeps the generic List<SponsorDailyPrizeModel> type at
        // runtime, so Gson builds model objects rather than generic maps.
        val type : Type = object : TypeToken<List<SponsorDailyPrizeModel>?>() {}.type
        // The default is null, not "[]": when no list has been saved, Gson returns null for null
        // input, so the property reads null rather than an empty list.
        val string = preferences.getString(key, null)
        return gson.fromJson(string, type)
    }

    private val DAILY_PRIZE_CURRENT_DAY = "daily_prize_current_day"
    private val DAILY_PRIZE_LIST = "daily_prize_list"
    private val LAST_PRIZE_OPENED_DAY = "last_prize_opened_date"
    private val AB_DAILY_PRIZE_AVAILABLE = "ab_daily_prize_available"
    private val AB_BOOKMAKER_RATING_WIDGET_TYPE = "ab_bookmaker_rating_widget_type"

    /**
     * Stored as plain Ints defaulting to 0. This class neither compares nor advances them.
     */
    var dailyPrizeCurrentDay: Int
        get() = preferences.getInt(DAILY_PRIZE_CURRENT_DAY, 0)
        set(value) {
            preferences.edit().putInt(DAILY_PRIZE_CURRENT_DAY, value).apply()
        }

    var lastPrizeOpenedDate: Int
        get() = preferences.getInt(LAST_PRIZE_OPENED_DAY, 0)
        set(value) {
            preferences.edit().putInt(LAST_PRIZE_OPENED_DAY, value).apply()
        }

    /**
     * Each read returns a newly decoded list, so edits to it are stored only when the list is
     * assigned back.
     */
    var dailyPrizeListModel: List<SponsorDailyPrizeModel>?
        get() = convertStringToPrizesList(DAILY_PRIZE_LIST)
        set(value) {
            convertPrizesListToString(DAILY_PRIZE_LIST, value)
        }

    /**
     * Defaults to false, so the flag reads as off until true is stored.
     */
    var dailyPrizeAvailable: Boolean
        get() = preferences.getBoolean(AB_DAILY_PRIZE_AVAILABLE,false)
        set(value) {
            preferences.edit().putBoolean(AB_DAILY_PRIZE_AVAILABLE, value).apply()
        }

    /**
     * Defaults to 1, not 0, when unset.
     */
    var abBookmakerWidgetType: Int
        get() = preferences.getInt(AB_BOOKMAKER_RATING_WIDGET_TYPE, 1)
        set(value) {
            preferences.edit().putInt(AB_BOOKMAKER_RATING_WIDGET_TYPE, value).apply()
        }

}
