package com.valvorix.bi.rxcentrifugo.protocol.response

/**
 * Body of a "join" or "leave" push: the channel and the user and client that joined or left it.
 */
class JoinLeftBody(val channel: String?, val user: String?, val client: String?)
