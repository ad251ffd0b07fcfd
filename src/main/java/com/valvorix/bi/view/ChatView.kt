/*
 * Chat screen callbacks for the message list (with an isLoadMore flag), send confirmation,
 * incoming messages and the subscription outcome, plus duplicate and connection errors.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ChatMessageModel

interface ChatView : ErrorView {

    fun onMessageList(messageList: List<ChatMessageModel>, isLoadMore: Boolean)

    fun onMessageSent()

    fun onNewMessageInChat(message: ChatMessageModel)

    /**
     * Has an empty default, so chat screens may ignore ads.
     */
    fun onShowAd(ads: AdsModel) {
    }

    fun onSubscriptionSubscribed()

    fun onSubscriptionFailError()

    fun onDuplicateMessageError()

    fun onMessageListConnectionError()

    fun onSendMessageConnectionError()

}
