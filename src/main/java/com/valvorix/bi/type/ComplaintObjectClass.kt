/*
 * Kinds of object a complaint can target, each with its raw string.
 */
package com.valvorix.bi.type

enum class ComplaintObjectClass(val rawValue: String) {
  BET("BET"),
  CHAT_MESSAGE("CHAT_MESSAGE"),
  COMMENT("COMMENT"),
  USER("USER"),
  UNKNOWN__("UNKNOWN__");

  companion object
}
