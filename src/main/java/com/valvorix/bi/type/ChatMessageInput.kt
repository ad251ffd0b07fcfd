/*
 * Carries a chat message for a GraphQL request and writes its fields through Apollo's marshaller;
 * parentId is optional.
 */
package com.valvorix.bi.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputType

data class ChatMessageInput(
	val chatType: ChatType, 
	val chatId: String, 
	val text: String, 
	val parentId: Input<String>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer  ->
    writer.writeString("chatType", chatType.rawValue)
    writer.writeCustom("chatId", CustomType.ID, chatId)
    writer.writeString("text", text)
    if (parentId.defined) {
      writer.writeCustom("parentId", CustomType.ID, parentId.value)
    }
  }
}
