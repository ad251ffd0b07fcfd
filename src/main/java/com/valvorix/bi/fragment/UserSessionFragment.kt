/*
 * Maps a GraphQL session object between Apollo's response reader and writer and an immutable value
 * holding its type name, user ID and token. The companion's `invoke` builds an instance from a
 * `ResponseReader`, and `marshaller` writes the same three fields back. Both go through the shared
 * `RESPONSE_FIELDS` array.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

data class UserSessionFragment (
  val __typename: String,
  val userID: String,
  val token: String
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
    writer.writeString(RESPONSE_FIELDS[0], this@UserSessionFragment.__typename)
    // The ID is written as a custom scalar because slot 1 was built with `forCustomType` and
    // `CustomType.ID`. The cast is needed because the array is typed as plain `ResponseField`.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, userID)
    writer.writeString(RESPONSE_FIELDS[2], token)
  }

  companion object {
    /**
     * Reading and writing pick fields by index, so reordering this array means changing both
     * `invoke` and `marshaller` to match.
     */
    private val RESPONSE_FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("userID", "userID", null, false, CustomType.ID,
          null),
      ResponseField.forString("token", "token", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): UserSessionFragment {
      return UserSessionFragment(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          userID = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          token = reader.readString(RESPONSE_FIELDS[2])
      )
    }
  }
}
