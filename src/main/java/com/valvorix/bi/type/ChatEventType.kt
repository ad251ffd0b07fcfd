/*
 * Chat event kinds by raw string; CHAT_MESSAGE is the only known kind.
 */
package com.valvorix.bi.type

enum class ChatEventType(val rawValue: String) {
  CHAT_MESSAGE("CHAT_MESSAGE"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any other string maps to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
