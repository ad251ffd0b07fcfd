/*
 * Carries a complaint against an object for a GraphQL request; every field is required and always
 * written.
 */
package com.valvorix.bi.type

import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputType

data class ComplaintInput(
	val type: ComplaintType, 
	val objectID: String, 
	val objectClass: ComplaintObjectClass
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer  ->
    writer.writeString("type", type.rawValue)
    writer.writeCustom("objectID", CustomType.ID, objectID)
    writer.writeString("objectClass", objectClass.rawValue)
  }
}
