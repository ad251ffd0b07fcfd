/*
 * Marker without data; its class alone is what a receiver inspects.
 */
package com.valvorix.bi.event

class UpdateChatEvent
