/*
 * Mutable pair of optional home and away flag strings, null by default.
 */
package com.valvorix.bi.model

class PlaceFlagModel(
    var homeFlag: String? = null,
    var awayFlag: String? = null
)
