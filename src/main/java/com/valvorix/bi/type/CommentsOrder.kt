package com.valvorix.bi.type

/**
 * UNKNOWN__ stands for any order value not listed here.
 */
enum class CommentsOrder(val rawValue: String) {
  NEW("NEW"),
  OLD("OLD"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object
}
