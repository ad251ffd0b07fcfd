/*
 * Exception with no detail fields, identified purely by its type.
 */
package com.valvorix.bi.exceptions.bets

class NotEnoughCreditsException: Exception()
