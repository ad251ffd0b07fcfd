/*
 * Data-class exception holding a nullable newRate; its generated equals, hashCode and toString use
 * only newRate.
 */
package com.valvorix.bi.exceptions.bets

data class RateChangeException(val newRate: Float?): Exception()
