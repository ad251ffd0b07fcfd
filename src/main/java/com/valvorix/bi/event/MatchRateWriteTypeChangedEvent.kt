/*
 * Wraps a single rate-type string; its value is not checked here.
 */
package com.valvorix.bi.event

class MatchRateWriteTypeChangedEvent(val rateType: String)
