/*
 * Carries the __typename, type and name that the OddsLineFragment selection asks for on an
 * OddsLine. The companion invoke reads the three strings from an Apollo ResponseReader, and
 * marshaller writes them back out. Both use the one RESPONSE_FIELDS table by index, so indexes 0
 * to 2 must stay in step with each other and with FRAGMENT_DEFINITION.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader

data class OddsLineFragment(
    val __typename: String,
    val type: String,
    val name: String
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], type)
        writer.writeString(RESPONSE_FIELDS[2], name)
    }

    companion object {
        const val FRAGMENT_DEFINITION: String = "fragment OddsLineFragment on OddsLine {\n" +
            "  __typename\n" +
            "  type\n" +
            "  name\n" +
            "}"

        /**
         * The fourth argument false makes each field non-optional, which matches the non-null
         * String properties it fills.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("type", "type", null, false, null),
            ResponseField.forString("name", "name", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): OddsLineFragment = OddsLineFragment(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            type = reader.readString(RESPONSE_FIELDS[1]),
            name = reader.readString(RESPONSE_FIELDS[2])
        )
    }
}
