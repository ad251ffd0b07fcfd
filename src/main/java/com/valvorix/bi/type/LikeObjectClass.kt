/*
 * Like targets as raw strings; safeValueOf scans the entries and falls back to UNKNOWN__ when
 * nothing matches exactly.
 */
package com.valvorix.bi.type

enum class LikeObjectClass(val rawValue: String) {
  BET("BET"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): LikeObjectClass {
      for (e: LikeObjectClass in values()) {
        if (e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
