/*
 * Holds one post read from a GraphQL response and converts it both ways. The companion's invoke
 * builds an instance from a ResponseReader, and marshaller writes the same eight fields back
 * through a ResponseWriter. Both directions pick fields from the shared RESPONSE_FIELDS array by
 * index, so the reader, the writer and the array order must stay in step.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

data class PostInfo (
    val __typename: String,
    val id: String,
    val title: String,
    val image: String?,
    val html: String,
    val ctime: Int,
    val commentsCount: Int,
    val disableComments: Boolean
) {
    /**
     * Returns a lambda instead of writing at once, so the fields are written only when Apollo runs
     * it with a writer.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // id is declared with forCustomType, so it is cast to CustomTypeField and written
            // through the custom-type path instead of writeString.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(RESPONSE_FIELDS[2], title)
            writer.writeString(RESPONSE_FIELDS[3], image)
            writer.writeString(RESPONSE_FIELDS[4], html)
            writer.writeInt(RESPONSE_FIELDS[5], ctime)
            writer.writeInt(RESPONSE_FIELDS[6], commentsCount)
            writer.writeBoolean(RESPONSE_FIELDS[7], disableComments)
        }
    }

    companion object {
        private val RESPONSE_FIELDS: Array<ResponseField>

        init {
            // Each position here is the index that marshaller and invoke rely on. Only image
            // (index 3) is marked optional, which matches its nullable property; every other field
            // is declared non-null.
            RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("title", "title", null, false, null),
                ResponseField.forString("image", "image", null, true, null),
                ResponseField.forString("html", "html", null, false, null),
                ResponseField.forInt("ctime", "ctime", null, false, null),
                ResponseField.forInt("commentsCount", "commentsCount", null, false, null),
                ResponseField.forBoolean("disableComments", "disableComments", null, false, null)
            )
        }

        operator fun invoke(reader: ResponseReader): PostInfo {
            val __typename: String = reader.readString(RESPONSE_FIELDS[0])
            // The custom ID value is cast to String, so an adapter for CustomType.ID that returns
            // another type fails here with a ClassCastException.
            val id: String = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField) as String
            val title: String = reader.readString(RESPONSE_FIELDS[2])
            val image:String? = reader.readString(RESPONSE_FIELDS[3])
            val html: String = reader.readString(RESPONSE_FIELDS[4])
            val ctime: Int = reader.readInt(RESPONSE_FIELDS[5]).toInt()
            val commentsCount: Int = reader.readInt(RESPONSE_FIELDS[6]).toInt()
            val disableComments: Boolean = reader.readBoolean(RESPONSE_FIELDS[7])
            return PostInfo (
            __typename = __typename,
            id = id,
            title = title,
            image = image,
            html = html,
            ctime = ctime,
            commentsCount = commentsCount,
            disableComments = disableComments
            )
        }
    }
}
