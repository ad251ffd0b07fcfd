/*
 * The three kinds a favorite can be: team, tournament or match.
 */
package com.valvorix.bi.enums

enum class FavoritesType {
    TEAM, TOURNAMENT, MATCH
}
