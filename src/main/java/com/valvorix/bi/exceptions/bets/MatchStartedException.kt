/*
 * Message-less exception; its class is the only information it carries.
 */
package com.valvorix.bi.exceptions.bets

class MatchStartedException: Exception()
