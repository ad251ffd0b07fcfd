/*
 * Five tab identifiers, with ordinals 0 to 4 from FORECAST to PROFILE.
 */
package com.valvorix.bi.enums

enum class MainActivityTabsEnum {
    FORECAST, MATCH_CENTER, RATING, CHAT, PROFILE
}
