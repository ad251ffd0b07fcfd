/*
 * Wraps one type string, with no validation of its content.
 */
package com.valvorix.bi.event

class RateWriteTypeChangedEvent(val type: String)
