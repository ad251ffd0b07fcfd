/*
 * Holds a user account as an Apollo GraphQL fragment and converts it to and from a response. The
 * shared RESPONSE_FIELDS array fixes each field's name and type. The companion invoke reads the
 * four fields in that order, and the marshaller writes them back in the same order.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter

data class UserAccountFragment(
        val __typename: String,
        val id: String,
        val type: String,
        val confirmed: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer: ResponseWriter ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], id)
                writer.writeString(RESPONSE_FIELDS[2], type)
                writer.writeBoolean(RESPONSE_FIELDS[3], confirmed)
            }
        }

        companion object {
            /**
             * The index order here must match the indexes used for both reading and writing, and
             * every field is declared non-optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("id", "id", null, false, null), ResponseField.forString("type", "type", null, false, null), ResponseField.forBoolean("confirmed", "confirmed", null, false, null))

            /**
             * Lets callers build the fragment as UserAccountFragment(reader).
             */
            operator fun invoke(reader: ResponseReader): UserAccountFragment {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val id = reader.readString(RESPONSE_FIELDS[1])
                val type = reader.readString(RESPONSE_FIELDS[2])
                val confirmed = reader.readBoolean(RESPONSE_FIELDS[3])
                return UserAccountFragment(__typename, id, type, confirmed)
            }
        }
    }
