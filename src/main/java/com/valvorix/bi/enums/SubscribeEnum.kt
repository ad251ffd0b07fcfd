/*
 * Four subscription targets: TEAM, USER, MATCH and TOURNAMENTS.
 */
package com.valvorix.bi.enums

enum class SubscribeEnum {
    TEAM, USER, MATCH, TOURNAMENTS
}
