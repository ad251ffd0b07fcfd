package com.valvorix.bi.rxcentrifugo.listener

import com.valvorix.bi.rxcentrifugo.protocol.response.MessageBody

/**
 * Receives what RxCentrifugo gets from the server: channel messages and the close of the socket.
 */
interface CommandListener {
    fun onDisconnected(code: Int, reason: String)
    fun onReceiveMessage(messageBody: MessageBody)
}
