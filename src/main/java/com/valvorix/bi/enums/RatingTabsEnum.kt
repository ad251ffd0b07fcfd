/*
 * Three rating tab values, in declared order: MONTH, ALL and CELEBS.
 */
package com.valvorix.bi.enums

enum class RatingTabsEnum {
    MONTH, ALL, CELEBS
}
