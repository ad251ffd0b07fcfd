/*
 * Match lifecycle states as raw strings; safeValueOf returns the entry whose rawValue equals the
 * input exactly, else UNKNOWN__, so unmatched strings never throw.
 */
package com.valvorix.bi.type

enum class MatchState(val rawValue: String) {
  CANCELED("CANCELED"),
  FINISHED("FINISHED"),
  LIVE("LIVE"),
  NOT_STARTED("NOT_STARTED"),
  POSTPONED("POSTPONED"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): MatchState {
      for (e: MatchState in values()) {
        if (e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
