/*
 * Reads and writes the ParentChatMessageFragment selection of a ChatMessage: id, text, ctime, the
 * ban flag and the user. The companion invoke pulls each value from a ResponseReader by its
 * RESPONSE_FIELDS entry, and marshaller writes the same values back in the same order. For the
 * nested user object, both sides hand off to ChatMessageFragment.User's own reader and marshaller.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.valvorix.bi.type.CustomType

/**
 * The replied-to message of a ChatMessageFragment; its user has the same shape as the message's
 * own user, so ChatMessageFragment.User is read for it.
 */
data class ParentChatMessageFragment(
    val __typename: String,
    val id: String,
    val text: String,
    val ctime: Int,
    val isBanned: Boolean,
    val user: ChatMessageFragment.User
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast holds because RESPONSE_FIELDS[1] is built with forCustomType; building that
        // entry any other way would make the cast throw ClassCastException.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], text)
        writer.writeInt(RESPONSE_FIELDS[3], ctime)
        writer.writeBoolean(RESPONSE_FIELDS[4], isBanned)
        // The user is written as a nested object by its own marshaller, under the user key.
        writer.writeObject(RESPONSE_FIELDS[5], user.marshaller())
    }

    companion object {
        const val FRAGMENT_DEFINITION: String = "fragment ParentChatMessageFragment on ChatMessage {\n" +
            "  __typename\n" +
            "  id\n" +
            "  text\n" +
            "  ctime\n" +
            "  isBanned\n" +
            "  user {\n" +
            "    __typename\n" +
            "    ...UserInfoFragment\n" +
            "  }\n" +
            "}"

        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("text", "text", null, false, null),
            ResponseField.forInt("ctime", "ctime", null, false, null),
            ResponseField.forBoolean("isBanned", "isBanned", null, false, null),
            ResponseField.forObject("user", "user", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): ParentChatMessageFragment = ParentChatMessageFragment(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
            text = reader.readString(RESPONSE_FIELDS[2]),
            ctime = reader.readInt(RESPONSE_FIELDS[3]),
            isBanned = reader.readBoolean(RESPONSE_FIELDS[4]),
            user = reader.readObject<ChatMessageFragment.User>(RESPONSE_FIELDS[5]) { ChatMessageFragment.User(it) }
        )
    }
}
