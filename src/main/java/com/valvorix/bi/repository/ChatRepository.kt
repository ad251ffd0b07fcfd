/*
 * Declares chat operations for a room of a given ChatType.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.ChatMessageModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.type.ChatType
import io.reactivex.Flowable
import io.reactivex.Single
import kotlin.Pair

interface ChatRepository {
    /**
     * Messages come first in the Pair, and the page info may be null.
     */
    fun getChatMessages(
            type: ChatType,
            roomId: String,
            nextPageCursor: String?
    ): Single<Pair<List<ChatMessageModel>, PageInfoModel?>>

    fun addChatMessage(type: ChatType, roomId: String, message: String, replyTo: String?): Single<ChatMessageModel>

    /**
     * Emits messages for the room as a Flowable rather than as one Single.
     */
    fun subscribeChat(type: ChatType, roomId: String): Flowable<ChatMessageModel>
}
