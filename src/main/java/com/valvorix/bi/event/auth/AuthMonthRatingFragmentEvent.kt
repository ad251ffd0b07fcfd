/*
 * Empty auth-package marker; its instances hold no state.
 */
package com.valvorix.bi.event.auth

class AuthMonthRatingFragmentEvent
