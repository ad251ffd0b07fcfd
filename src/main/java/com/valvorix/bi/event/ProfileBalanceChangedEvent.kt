/*
 * Holds a balance as a Float, so fractional amounts are kept.
 */
package com.valvorix.bi.event

class ProfileBalanceChangedEvent(val balance: Float)
