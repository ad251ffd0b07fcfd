/*
 * Immutable holder of an optional title with home and away integers.
 */
package com.valvorix.bi.model

class PlaceModel(val title: String?, val home: Int, val away: Int)
