package com.valvorix.bi.event

/**
 * Keys are non-null, but any value in the map may be null.
 */
class AuthFromEvent(val analyticsModel: Map<String, Any?>)
