/*
 * Complaint reasons as raw strings, with a lookup that maps any unmatched string to UNKNOWN__.
 */
package com.valvorix.bi.type

enum class ComplaintType(val rawValue: String) {
  AUTO_CENSOR("AUTO_CENSOR"),
  AUTO_SPAM("AUTO_SPAM"),
  FRAUD("FRAUD"),
  OTHER("OTHER"),
  SPAM("SPAM"),
  SWEARS("SWEARS"),
  USER_CENSOR("USER_CENSOR"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The scan is exact and case-sensitive, so for example "spam" yields UNKNOWN__, not SPAM.
     */
    fun safeValueOf(rawValue: String): ComplaintType {
      for (e: ComplaintType in values()) {
        if (e.rawValue == rawValue) {
          return e
        }
      }
      return UNKNOWN__
    }
  }
}
