/*
 * Carries a match id and whether it should now be subscribed.
 */
package com.valvorix.bi.event

class ChangeSubscribeFromAllEvent(val matchId: String, val subscribe: Boolean)
