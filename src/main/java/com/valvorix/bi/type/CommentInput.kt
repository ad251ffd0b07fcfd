/*
 * Carries a comment on an object of some ObjectClass for a GraphQL request; objectID and userID
 * are written as ID scalars.
 */
package com.valvorix.bi.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputType

data class CommentInput(
	val objectClass: ObjectClass, 
	val objectID: String, 
	val text: String, 
	val userID: String, 
	val parentId: Input<String>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer  ->
    writer.writeString("objectClass", objectClass.rawValue)
    writer.writeCustom("objectID", CustomType.ID, objectID)
    writer.writeString("text", text)
    writer.writeCustom("userID", CustomType.ID, userID)
    // parentId is left out unless it is defined; a defined null value is still written.
    if (parentId.defined) {
      writer.writeCustom("parentId", CustomType.ID, parentId.value)
    }
  }
}
