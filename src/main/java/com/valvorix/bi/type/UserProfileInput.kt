/*
 * Builds a profile update input for the server. The id is always written as the ID scalar, while
 * each optional field is written only when its Input is defined.
 */
package com.valvorix.bi.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputType

data class UserProfileInput(
  val id: String,
  val name: Input<String?>,
  val avatar: Input<String?>,
  val about: Input<String?>,
  val locale: Input<String?>
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeCustom("id", CustomType.ID, this@UserProfileInput.id)
    // An absent Input leaves the field out of the request entirely, while a defined Input holding
    // null writes an explicit null.
    if (this@UserProfileInput.name.defined) {
      writer.writeString("name", this@UserProfileInput.name.value)
    }
    if (this@UserProfileInput.avatar.defined) {
      writer.writeString("avatar", this@UserProfileInput.avatar.value)
    }
    if (this@UserProfileInput.about.defined) {
      writer.writeString("about", this@UserProfileInput.about.value)
    }
    if (this@UserProfileInput.locale.defined) {
      writer.writeString("locale", this@UserProfileInput.locale.value)
    }
  }
}
