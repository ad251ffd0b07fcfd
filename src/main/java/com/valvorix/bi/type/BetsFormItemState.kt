/*
 * Settled outcome values for a bets form item; there is no OPEN value.
 */
package com.valvorix.bi.type

enum class BetsFormItemState(val rawValue: String) {
   LOSE("LOSE"), 
   RETURN("RETURN"), 
   WIN("WIN"), 
   /**
    * Constant for unknown enum values
    */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Unmatched strings fall back to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String) = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
