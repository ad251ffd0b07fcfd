package com.valvorix.bi.rxcentrifugo.event

/**
 * Base of the client's events; type tells the kind (4 subscribe, 5 unsubscribe, 6 subscribe
 * error, 7 join, 8 leave, 9 message).
 */
open class BaseEvent(var type: Int)
