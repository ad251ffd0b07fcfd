/*
 * Event for a channel subscription result, built by one of two constructors.
 */
package com.valvorix.bi.rxcentrifugo.event

class SubscriptionEvent : BaseEvent {

    val method: String
    val channel: String
    var error: String = ""
        private set

    /**
     * Type 4, or 5 for "unsubscribe"; error stays empty.
     */
    constructor(method: String, channel: String) : super(4) {
        if ("unsubscribe" == method) {
            type = 5
        }
        this.method = method
        this.channel = channel
    }

    /**
     * Error form: always type 6, whatever the method.
     */
    constructor(method: String, channel: String, error: String) : super(6) {
        this.method = method
        this.channel = channel
        this.error = error
    }
}
