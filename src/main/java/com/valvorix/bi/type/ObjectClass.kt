/*
 * Object kinds as enum entries paired with their raw string values.
 */
package com.valvorix.bi.type

enum class ObjectClass(val rawValue: String) {
  BET("BET"),
  BOOKMAKER_REVIEW("BOOKMAKER_REVIEW"),
  POST("POST"),
  USER("USER"),
  UNKNOWN__("UNKNOWN__");

  companion object
}
