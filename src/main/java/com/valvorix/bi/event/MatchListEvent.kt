/*
 * Marker class without fields; only its type carries meaning to receivers.
 */
package com.valvorix.bi.event

class MatchListEvent
