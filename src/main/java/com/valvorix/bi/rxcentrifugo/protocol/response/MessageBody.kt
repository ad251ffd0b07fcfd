package com.valvorix.bi.rxcentrifugo.protocol.response

import com.google.gson.JsonObject

/**
 * Body of a "message" push: the message uid, the channel it was published to and its data.
 */
class MessageBody(val uid: String?, val channel: String?, val data: JsonObject?)
