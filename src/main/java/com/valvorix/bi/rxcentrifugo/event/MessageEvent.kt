/*
 * Event of type 9 carrying a received message body.
 */
package com.valvorix.bi.rxcentrifugo.event

import com.valvorix.bi.rxcentrifugo.protocol.response.MessageBody

class MessageEvent(val messageBody: MessageBody) : BaseEvent(9)
