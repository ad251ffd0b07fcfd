/*
 * Pairs two integer values, home and away, with no behaviour.
 */
package com.valvorix.bi.model

class TeamPlaceModel(val home: Int, val away: Int)
