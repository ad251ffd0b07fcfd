/*
 * Wraps a GraphQL client for chat: a live subscription to new messages in one chat, a paged read
 * of message history, and a send mutation. Each method builds an operation from its arguments and
 * turns the client call into an Rx stream through Rx2ApolloExtension. The work runs on the io
 * scheduler, and results arrive on the Android main thread. The response fragments are then mapped
 * to app models by the two shared mappers, and sending can fail the stream on a duplicate-message
 * error.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.valvorix.bi.AddChatMessageMutation
import com.valvorix.bi.ChatMessagesQuery
import com.valvorix.bi.ChatSubscription
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.exceptions.DuplicateMessageException
import com.valvorix.bi.mapper.ChatMessagesModelDataMapper
import com.valvorix.bi.mapper.PageInfoModelDataMapper
import com.valvorix.bi.model.ChatMessageModel
import com.valvorix.bi.model.PageInfoModel
import com.valvorix.bi.repository.ChatRepository
import com.valvorix.bi.type.ChatEventType
import com.valvorix.bi.type.ChatMessageInput
import com.valvorix.bi.type.ChatType
import com.valvorix.bi.utils.getErrorCode

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChatRepositoryImpl(private val service: ApolloClient) : ChatRepository {

    companion object {
        /**
         * Page size sent with every history query, so each call asks for at most 20 messages.
         */
        private const val PAGINATION_SIZE = 20
    }

    private val pageInfoModelDataMapper = PageInfoModelDataMapper()

    private val chatMessageDataMapper = ChatMessagesModelDataMapper()

    override fun subscribeChat(type: ChatType, chatId: String): Flowable<ChatMessageModel> {
        // Listens only for CHAT_MESSAGE events of this chat type and id. Because map follows
        // observeOn, the mapping runs on the main thread, and the safe-call chain hands the mapper
        // null when any level of the payload is missing.
        return ChatSubscription(type, chatId, listOf(ChatEventType.CHAT_MESSAGE))
            .let(service::subscribe)
            .let { Rx2ApolloExtension.from(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map { chatMessageDataMapper.transform(it.data()?.chat?.value?.fragments?.chatMessageFragment) }
    }

    override fun getChatMessages(
        type: ChatType,
        chatId: String,
        after: String?,
    ): Single<Pair<List<ChatMessageModel>, PageInfoModel?>> {
        // The after cursor is wrapped in Input.optional, so it may be null. The result pairs the
        // mapped messages, with null list entries dropped by filterNotNull, and the mapped page
        // info.
        return ChatMessagesQuery(type, chatId, Input.optional(after), PAGINATION_SIZE)
            .let(service::query)
            .watcher()
            .let { Rx2ApolloExtension.from(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map { response ->
                Pair(
                    first = chatMessageDataMapper.transform(response.data()?.chatMessages?.list?.filterNotNull()),
                    second = pageInfoModelDataMapper.transform(response.data()?.chatMessages?.pageInfo?.fragments?.pageInfoFragment),
                )
            }
    }

    override fun addChatMessage(
        type: ChatType,
        chatId: String,
        text: String,
        parentId: String?,
    ): Single<ChatMessageModel> {
        // doOnSuccess runs before map, so a duplicate error stops the result from being mapped.
        return ChatMessageInput(type, chatId, text, Input.optional(parentId))
            .let(::AddChatMessageMutation)
            .let(service::mutate)
            .let { Rx2ApolloExtension.from(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { result -> result.errors().firstOrNull()?.let { checkErrors(it) } }
            .map { chatMessageDataMapper.transform(it.data()?.addChatMessage?.fragments?.chatMessageFragment) }
    }

    /**
     * Only the first error in the response reaches this check. Throwing DuplicateMessageException
     * inside doOnSuccess turns the Single into an error. Any other code, or no code at all, is
     * ignored, and the message is mapped as usual.
     */
    private fun checkErrors(error: Error) {
        error.getErrorCode()?.let { errorCode ->
            when (errorCode) {
                "already_exists" -> throw DuplicateMessageException()
                else -> {}
            }
        }
    }
}
