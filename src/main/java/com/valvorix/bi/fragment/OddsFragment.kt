/*
 * Holds one GraphQL odds object with its nested line and converts it to and from Apollo response
 * readers and writers. The companion invoke reads each field by its index in RESPONSE_FIELDS. The
 * nested line goes through OddsFragmentLineReader to Line.invoke, which reads its typename and
 * then lets Fragments read an OddsLineFragment through OddsLineFragmentReader, under a type
 * condition on OddsLine. Each marshaller writes the same fields back at the same indexes, so the
 * arrays, readers and writers must stay aligned.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

data class OddsFragment(
        val __typename: String,
        val id: String,
        val line: Line,
        val type: String,
        val rate: Double,
        val mtime: Int,
        val link: String?,
        val name: String,
        val fullName: String
) {

    /**
     * Writes fields in RESPONSE_FIELDS index order; the nested line is written through its own
     * marshaller as the object value of the "line" field.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is required because writeCustom takes a CustomTypeField; it holds only while
        // index 1 stays the forCustomType entry.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], line.marshaller())
        writer.writeString(RESPONSE_FIELDS[3], type)
        writer.writeDouble(RESPONSE_FIELDS[4], rate)
        writer.writeInt(RESPONSE_FIELDS[5], mtime)
        // link is the one field whose ResponseField is marked nullable, matching its String? type.
        writer.writeString(RESPONSE_FIELDS[6], link)
        writer.writeString(RESPONSE_FIELDS[7], name)
        writer.writeString(RESPONSE_FIELDS[8], fullName)
    }

    data class Line(
            val __typename: String,
            val fragments: Fragments
    ) {

        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // The fragment's fields go into the same writer as the line's typename, so both land
            // in one object.
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(
                val oddsLineFragment: OddsLineFragment
        ) {

            /**
             * writeFragment puts OddsLineFragment's own fields into the current line object.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(oddsLineFragment.marshaller())
            }

            companion object {
                /**
                 * The single entry carries the OddsLine type condition used when reading the
                 * fragment.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", listOf(
                                ResponseField.Condition.typeCondition(arrayOf("OddsLine"))
                        ))
                )

                /**
                 * Reads from the same reader as the enclosing Line, not from a nested object.
                 */
                operator fun invoke(reader: ResponseReader): Fragments = Fragments(
                        oddsLineFragment = reader.readFragment<OddsLineFragment>(RESPONSE_FIELDS[0], OddsLineFragmentReader)
                )
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads __typename first, then passes the same reader to Fragments, so fragment fields
             * come from the line object itself.
             */
            operator fun invoke(reader: ResponseReader): Line = Line(
                    __typename = reader.readString(RESPONSE_FIELDS[0]),
                    fragments = Fragments.invoke(reader)
            )
        }
    }

    companion object {
        /**
         * invoke and marshaller both index into this array, so inserting or reordering an entry
         * shifts every position and breaks both.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forObject("line", "line", null, false, null),
                ResponseField.forString("type", "type", null, false, null),
                ResponseField.forDouble("rate", "rate", null, false, null),
                ResponseField.forInt("mtime", "mtime", null, false, null),
                ResponseField.forString("link", "link", null, true, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("fullName", "fullName", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): OddsFragment = OddsFragment(
                __typename = reader.readString(RESPONSE_FIELDS[0]),
                id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
                line = reader.readObject<OddsFragment.Line>(RESPONSE_FIELDS[2], OddsFragmentLineReader),
                type = reader.readString(RESPONSE_FIELDS[3]),
                rate = reader.readDouble(RESPONSE_FIELDS[4]),
                mtime = reader.readInt(RESPONSE_FIELDS[5]),
                link = reader.readString(RESPONSE_FIELDS[6]),
                name = reader.readString(RESPONSE_FIELDS[7]),
                fullName = reader.readString(RESPONSE_FIELDS[8])
        )
    }
}
