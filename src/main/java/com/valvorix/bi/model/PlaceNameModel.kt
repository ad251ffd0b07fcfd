/*
 * Immutable pair of optional home and away name strings.
 */
package com.valvorix.bi.model

class PlaceNameModel(val home: String?, val away: String?)
