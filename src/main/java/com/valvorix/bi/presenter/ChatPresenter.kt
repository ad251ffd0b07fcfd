/*
 * Declares one paged message fetch for a chat identified by type and id.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.type.ChatType

interface ChatPresenter {
    fun getMessages(type: ChatType, chatId: String, isFirstPage: Boolean = false)
}
