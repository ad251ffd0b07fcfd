/*
 * User rating categories as enum entries with raw string values.
 */
package com.valvorix.bi.type

enum class UserRatingType(val rawValue: String) {
  EXPERTS("EXPERTS"),
  GENERAL("GENERAL"),
  UNKNOWN__("UNKNOWN__");

  companion object
}
