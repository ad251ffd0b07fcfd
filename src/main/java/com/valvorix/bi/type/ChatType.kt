package com.valvorix.bi.type

/**
 * rawValue is the exact string ChatMessageInput sends as chatType.
 */
enum class ChatType(val rawValue: String) {
  MAIN("MAIN"),
  MATCH("MATCH"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object
}
