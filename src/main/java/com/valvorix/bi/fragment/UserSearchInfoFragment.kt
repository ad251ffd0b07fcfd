/*
 * Maps a user search result between a GraphQL response and a Kotlin data class. The companion
 * `invoke` reads seven fields in `RESPONSE_FIELDS` order, and `marshaller` writes them back in
 * that same order. `id` is declared as the custom scalar `CustomType.ID`, so both directions go
 * through the custom-type read and write calls with a cast to `CustomTypeField`.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.valvorix.bi.type.CustomType

data class UserSearchInfoFragment(
  val __typename: String,
  val id: String,
  val name: String,
  val roi: Double,
  val avatar: String?,
  val winRate: Double,
  val viewerHasInFavorites: Boolean
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The cast holds only while index 1 stays the `forCustomType` entry, so moving entries in the
    // array would make this cast fail at runtime.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeString(RESPONSE_FIELDS[2], name)
    writer.writeDouble(RESPONSE_FIELDS[3], roi)
    writer.writeString(RESPONSE_FIELDS[4], avatar)
    writer.writeDouble(RESPONSE_FIELDS[5], winRate)
    writer.writeBoolean(RESPONSE_FIELDS[6], viewerHasInFavorites)
  }

  companion object {
    /**
     * Only `avatar` has its nullability flag set to true, which matches the nullable `avatar`
     * property.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      ResponseField.forString("name", "name", null, false, null),
      ResponseField.forDouble("roi", "roi", null, false, null),
      ResponseField.forString("avatar", "avatar", null, true, null),
      ResponseField.forDouble("winRate", "winRate", null, false, null),
      ResponseField.forBoolean("viewerHasInFavorites", "viewerHasInFavorites", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): UserSearchInfoFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])
      // `id` is read through the custom-type path for `CustomType.ID` and typed as `String`, which
      // relies on the same index-1 entry as the cast in `marshaller`.
      val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
      val name = reader.readString(RESPONSE_FIELDS[2])
      val roi = reader.readDouble(RESPONSE_FIELDS[3])
      // `avatar` may come back null, and `marshaller` writes that null back unchanged.
      val avatar = reader.readString(RESPONSE_FIELDS[4])
      val winRate = reader.readDouble(RESPONSE_FIELDS[5])
      val viewerHasInFavorites = reader.readBoolean(RESPONSE_FIELDS[6])
      return UserSearchInfoFragment(
        __typename = __typename,
        id = id,
        name = name,
        roi = roi,
        avatar = avatar,
        winRate = winRate,
        viewerHasInFavorites = viewerHasInFavorites
      )
    }
  }
}
