/*
 * Maps a team object between a GraphQL response and a typed value. The companion's invoke reads
 * four fields from a ResponseReader, and marshaller writes them back, both through RESPONSE_FIELDS
 * by index.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.valvorix.bi.type.CustomType

data class TeamFragment(
    val __typename: String,
    val id: String,
    val name: String,
    val logo: String?
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        // id is declared as a custom ID scalar, so its field must be cast to CustomTypeField and
        // go through the custom-type path, not writeString.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this.id)
        writer.writeString(RESPONSE_FIELDS[2], this.name)
        writer.writeString(RESPONSE_FIELDS[3], this.logo)

    }

    companion object {
        operator fun invoke(reader: ResponseReader): TeamFragment {
            return TeamFragment(
                __typename = reader.readString(RESPONSE_FIELDS[0]),
                id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
                name = reader.readString(RESPONSE_FIELDS[2]),
                logo = reader.readString(RESPONSE_FIELDS[3])
            )
        }

        /**
         * Both invoke and marshaller use these indexes, so the order must stay in step with them.
         * Only logo is marked optional (true), so a null logo is accepted while the other fields
         * are required.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forString("logo", "logo", null, true, null)
        )
    }
}
