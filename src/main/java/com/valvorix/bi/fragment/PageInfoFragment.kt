/*
 * Maps the PageInfoFragment selection on PageInfo to a data class of four fields: the type name,
 * an optional total count, whether another page follows, and the cursor that ends this page. The
 * companion invoke reads each field from an Apollo ResponseReader, and marshaller writes it back.
 * Both pick fields by index from one shared RESPONSE_FIELDS array, so the two must keep the same
 * order.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader

data class PageInfoFragment(
    val __typename: String,
    val totalCount: Int?,
    val hasNextPage: Boolean,
    val endCursor: String
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], totalCount)
        writer.writeBoolean(RESPONSE_FIELDS[2], hasNextPage)
        writer.writeString(RESPONSE_FIELDS[3], endCursor)
    }

    companion object {
        const val FRAGMENT_DEFINITION: String = "fragment PageInfoFragment on PageInfo {\n" +
            "  __typename\n" +
            "  totalCount\n" +
            "  hasNextPage\n" +
            "  endCursor\n" +
            "}"

        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forInt("totalCount", "totalCount", null, true, null),
            ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null),
            ResponseField.forString("endCursor", "endCursor", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): PageInfoFragment = PageInfoFragment(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            totalCount = reader.readInt(RESPONSE_FIELDS[1]),
            hasNextPage = reader.readBoolean(RESPONSE_FIELDS[2]),
            endCursor = reader.readString(RESPONSE_FIELDS[3])
        )
    }
}
