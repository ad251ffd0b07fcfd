/*
 * Lists the screens where ads appear and maps each one to an ad unit path. AdHelper and
 * InterstitialAdHelper use that path, and one template id is shared by every placement.
 */
package com.valvorix.bi.ads

enum class AdsPlacement {
    MATCH_CENTER, //центр матча
    ALL_FORECASTS, //все прогнозы
    SPLASH, //splash
    RATING_PROMO, //рейтинг промо попап
    FORECAST_OF_THE_DAY, //прогноз дня
    BET, //ставка
    CHAT, //стена
    FULL_SCREEN, //фулскрин
    MATCH_RATING_BAND, //все рейтинги
    COMMENTS_FORECAST_LIST_NATIVE
}

/**
 * Возвращает id рекламной позиции, согласно месту расположения
 */
fun AdsPlacement.getAdUnitId(): String = when (this) {
    // The when covers every enum constant, so adding a constant without a branch fails to compile.
    AdsPlacement.MATCH_CENTER -> "/<NETWORK_CODE>/bi_iOS_mc_ver2"
    AdsPlacement.ALL_FORECASTS -> "/<NETWORK_CODE>/bi_ios_feed_ver2"
    AdsPlacement.SPLASH -> "/<NETWORK_CODE>/bi_iOS_splash_ver2"
    AdsPlacement.RATING_PROMO -> "/<NETWORK_CODE>/bi_iOS_popup_promo_ver2"
    AdsPlacement.FORECAST_OF_THE_DAY -> "/<NETWORK_CODE>/BI_betday_apps"
    AdsPlacement.BET -> "/<NETWORK_CODE>/bi_iOS_tip_ver2"
    AdsPlacement.CHAT -> "/<NETWORK_CODE>/bi_iOS_chat_message_ver2"
    AdsPlacement.FULL_SCREEN -> "/<NETWORK_CODE>/bi_iOS_fullscreen"
    AdsPlacement.MATCH_RATING_BAND -> "/<NETWORK_CODE>/BI_apps_native"
    AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE -> "/<NETWORK_CODE>/bi_comment_native"
}

/**
 * AdHelper registers this same id with forCustomTemplateAd for every placement.
 */
fun getTemplateId(): String = "<TEMPLATE_ID>"
