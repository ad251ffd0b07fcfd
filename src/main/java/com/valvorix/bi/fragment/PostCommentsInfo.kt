/*
 * Converts a post's GraphQL response fields into a Kotlin value and back. The companion invoke
 * reads each field from a ResponseReader by position in RESPONSE_FIELDS, and marshaller writes the
 * fields back in the same index order, so both directions share that descriptor array. The
 * nullable comments object is read through Comments. Its Fragments step then reads a CommentsList
 * fragment from the same object, gated by a "CommentsPage" type condition.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

data class PostCommentsInfo(
    val __typename: String,
    val id: String,
    val title: String,
    val image: String?,
    val html: String,
    val ctime: Int,
    val commentsCount: Int,
    val comments: Comments?,
    val disableComments: Boolean
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // id is declared as a custom ID scalar, so it goes through writeCustom with the descriptor
        // cast to CustomTypeField; the cast holds only while index 1 stays the forCustomType
        // entry.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], title)
        writer.writeString(RESPONSE_FIELDS[3], image)
        writer.writeString(RESPONSE_FIELDS[4], html)
        writer.writeInt(RESPONSE_FIELDS[5], ctime)
        writer.writeInt(RESPONSE_FIELDS[6], commentsCount)
        // When comments is null, null is written for the object, which its nullable descriptor
        // permits.
        writer.writeObject(RESPONSE_FIELDS[7], comments?.marshaller())
        writer.writeBoolean(RESPONSE_FIELDS[8], disableComments)
    }

    companion object {
        /**
         * Positions here are the contract, because marshaller and invoke address fields only by
         * index, so inserting or reordering an entry shifts every later lookup. image and comments
         * are the only nullable entries, and comments passes the operation variables order and
         * first as its arguments.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("title", "title", null, false, null),
            ResponseField.forString("image", "image", null, true, null),
            ResponseField.forString("html", "html", null, false, null),
            ResponseField.forInt("ctime", "ctime", null, false, null),
            ResponseField.forInt("commentsCount", "commentsCount", null, false, null),
            ResponseField.forObject(
                "comments", "comments", mapOf("order" to mapOf("kind" to "Variable", "variableName" to "order"), "first" to mapOf("kind" to "Variable", "variableName" to "first")),
                true, null
            ),
            ResponseField.forBoolean("disableComments", "disableComments", null, false, null)
        )

        /**
         * readCustomType's generic result is taken as String for id.
         */
        @Suppress("UNCHECKED_CAST")
        operator fun invoke(reader: ResponseReader): PostCommentsInfo = PostCommentsInfo(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            id = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
            title = reader.readString(RESPONSE_FIELDS[2]),
            image = reader.readString(RESPONSE_FIELDS[3]),
            html = reader.readString(RESPONSE_FIELDS[4]),
            ctime = reader.readInt(RESPONSE_FIELDS[5]),
            commentsCount = reader.readInt(RESPONSE_FIELDS[6]),
            comments = reader.readObject(RESPONSE_FIELDS[7]) { reader -> Comments.invoke(
                reader
            ) },
            disableComments = reader.readBoolean(RESPONSE_FIELDS[8])
        )
    }

    /**
     * Holds the comments object's __typename together with fragment data decoded from that same
     * object.
     */
    data class Comments(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Fragment fields are written into this same writer rather than as a nested object, so
            // they sit beside __typename.
            fragments.marshaller().marshal(writer)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Comments = Comments(
                __typename = reader.readString(RESPONSE_FIELDS[0]),
                fragments = Fragments.invoke(reader)
            )
        }

        data class Fragments(val commentsList: CommentsList) {
            /**
             * writeFragment merges the CommentsList fields into the current object.
             */
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(commentsList.marshaller())
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CommentsPage"))))
                )

                /**
                 * readFragment hands the reader to CommentsList.invoke under the "CommentsPage"
                 * type condition on __typename.
                 */
                operator fun invoke(reader: ResponseReader): Fragments = Fragments(
                    commentsList = reader.readFragment(RESPONSE_FIELDS[0]) { reader -> CommentsList.invoke(reader) }
                )
            }
        }
    }
}
