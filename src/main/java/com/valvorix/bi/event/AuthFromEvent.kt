package com.valvorix.bi.event

/**
 * The screen analytics of the screen that sent the user to sign in.
 */
class AuthFromEvent(val analyticsModel: Map<String, Any>)
