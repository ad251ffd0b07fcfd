/*
 * Event carrying the body of a channel join or leave.
 */
package com.valvorix.bi.rxcentrifugo.event

import com.valvorix.bi.rxcentrifugo.protocol.response.JoinLeftBody

class JoinLeftEvent(method: String, val joinLeftBody: JoinLeftBody) : BaseEvent(7) {

    init {
        // Only "leave" changes the type, to 8; any other method keeps 7.
        when (method) {
            "leave" -> type = 8
        }
    }
}
