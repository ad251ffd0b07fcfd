package com.valvorix.bi.model

/**
 * The rate-app prompt state, stored as JSON in the preferences. count is the number of app starts.
 */
class RateModel {
    var count: Int = 0
    var isRate: Boolean = false
    var isDislike: Boolean = false
    var isShow: Boolean = false
}
