/*
 * Holds the team fields a search shows and moves them between a GraphQL response and Kotlin
 * objects. The companion invoke builds an instance from a ResponseReader, and marshaller writes
 * each field back at the same RESPONSE_FIELDS index it was read from.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.valvorix.bi.type.CustomType

data class TeamSearchFragment(
    val __typename: String,
    val id: String,
    val name: String,
    val logo: String?,
    val viewerHasInFavorites: Boolean
) {
    fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // The array is typed as plain ResponseField, so the id entry has to be cast to
        // CustomTypeField to go through the custom scalar path for CustomType.ID.
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        it.writeString(RESPONSE_FIELDS[2], name)
        it.writeString(RESPONSE_FIELDS[3], logo)
        it.writeBoolean(RESPONSE_FIELDS[4], viewerHasInFavorites)
    }

    companion object {
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forString("logo", "logo", null, true, null),
            ResponseField.forBoolean("viewerHasInFavorites", "viewerHasInFavorites", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): TeamSearchFragment {
            val __typename = reader.readString(RESPONSE_FIELDS[0])
            val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
            val name = reader.readString(RESPONSE_FIELDS[2])
            // logo is the only field declared optional, so it alone may come back null; the other
            // reads are for fields declared non-null.
            val logo = reader.readString(RESPONSE_FIELDS[3])
            val viewerHasInFavorites = reader.readBoolean(RESPONSE_FIELDS[4])
            return TeamSearchFragment(
                __typename,
                id,
                name,
                logo,
                viewerHasInFavorites
            )
        }
    }
}
