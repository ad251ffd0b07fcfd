/*
 * Bet outcome states, matched to their raw GraphQL strings.
 */
package com.valvorix.bi.type

enum class BetState(val rawValue: String) {
  LOSE("LOSE"),
  OPEN("OPEN"),
  RETURN("RETURN"),
  WIN("WIN"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any unmatched string, including one that differs only in case, yields UNKNOWN__ instead of
     * throwing.
     */
    fun safeValueOf(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
