/*
 * One chat message with its author, text, time and an optional parent message, usable as a chat
 * item.
 */
package com.valvorix.bi.model

import com.valvorix.bi.adapter.item.ChatItem

class ChatMessageModel(
    val id: String,
    val user: ProfileModel,
    val text: String,
    val time: Int,
    val parentMessage: ParentChatMessageModel?,
    fromChat: Boolean
) : ChatItem
