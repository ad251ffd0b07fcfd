/*
 * Holds a bet's fields for a GraphQL request and writes them through Apollo's input marshaller.
 */
package com.valvorix.bi.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputType

data class BetInput(
	val oddsID: String, 
	val amount: Double, 
	val rate: Double, 
	val description: Input<String>, 
	val parentID: Input<String>, 
	val isClosed: Input<Boolean>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer  ->
    writer.writeCustom("oddsID", CustomType.ID, oddsID)
    writer.writeDouble("amount", amount)
    writer.writeDouble("rate", rate)
    // Optional fields are written only when defined, so an absent one is left out of the request,
    // while a defined null is still written.
    if (description.defined) {
      writer.writeString("description", description.value)
    }
    if (parentID.defined) {
      writer.writeCustom("parentID", CustomType.ID, parentID.value)
    }
    if (isClosed.defined) {
      writer.writeBoolean("isClosed", isClosed.value)
    }
  }
}
