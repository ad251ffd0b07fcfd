package com.valvorix.bi.mapper

import com.valvorix.bi.ChatMessagesQuery
import com.valvorix.bi.fragment.ChatMessageFragment
import com.valvorix.bi.fragment.ParentChatMessageFragment
import com.valvorix.bi.model.ChatMessageModel
import com.valvorix.bi.model.ParentChatMessageModel
import java.util.ArrayList

class ChatMessagesModelDataMapper {

    private val userModelDataMapper = ProfileModelDataMapper()

    /**
     * A null list gives an empty list. Items whose message maps to null are left out.
     */
    fun transform(messages: List<ChatMessagesQuery.List>?): List<ChatMessageModel> {
        return messages?.run {
            ArrayList<ChatMessageModel>().also { newList ->
                forEach {
                    transform(it.fragments.chatMessageFragment)?.let { model ->
                        newList.add(model)
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * A null message gives null. The parent is mapped one level only, because
     * ParentChatMessageModel holds no parent of its own.
     */
    fun transform(message: ChatMessageFragment?): ChatMessageModel? {
        return message?.run {
            ChatMessageModel(
                id = id,
                user = userModelDataMapper.transformNonNull(user.fragments.userInfoFragment),
                text = text,
                time = ctime,
                fromChat = true,
                parentMessage = transformParent(parentMessage?.fragments?.parentChatMessageFragment)
            )
        }
    }

    private fun transformParent(parentChatMessageFragment: ParentChatMessageFragment?): ParentChatMessageModel? {
        return parentChatMessageFragment?.run {
            ParentChatMessageModel(
                id = id,
                user = userModelDataMapper.transformNonNull(user.fragments.userInfoFragment),
                text = text,
                restrictionId = 0,
                isBanned = isBanned
            )
        }
    }
}
