/*
 * Single callback telling the implementer a new chat message arrived.
 */
package com.valvorix.bi.listeners

interface ChatListener {
    fun onNewMessageInChat()
}
