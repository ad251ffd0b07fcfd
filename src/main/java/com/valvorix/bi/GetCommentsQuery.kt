/*
 * Builds the GraphQL query that fetches one page of comments for an object, sized by `first` and
 * optionally continued after a cursor. The constructor arguments feed the transient `variables`
 * object, which exposes them both as a map and through an input marshaller. A response is read
 * through `responseFieldMapper` into `Data`, which reads the `commentsList` object; `CommentsList`
 * then reads its `__typename` and hands the same reader to `Fragments` for the shared comments
 * fragment. Each level's marshaller writes back along the same path in reverse. The query text and
 * operation name are fixed once in the companion object.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.CustomType
import com.valvorix.bi.type.ObjectClass

data class GetCommentsQuery(
        val objectID: String,
        val order: CommentsOrder,
        val first: Int,
        val objectClass: ObjectClass,
        val after: Input<String>
) : Query<GetCommentsQuery.Data, GetCommentsQuery.Data, Operation.Variables> {
    /**
     * Data and wrapped data are the same type, so the parsed result is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables
    /**
     * Both `parse` overloads delegate to `parseResponse`; this one also forwards the scalar
     * adapters.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun name(): OperationName = OPERATION_NAME
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper<Data> { reader ->
        Data(reader)
    }

    /**
     * The identifier is a fixed string, the same for every instance whatever its variables.
     */
    override fun operationId(): String = "9640758f49384798f10f06cde0a3fd51fe522bec2317765ab6d6796e069ab5e1"

    data class Data(
            val commentsList: CommentsList
    ) : Operation.Data {
        /**
         * Writes `commentsList` under the same field definition that `invoke` reads, so writing
         * mirrors reading.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], commentsList.marshaller())
        }


        companion object {
            /**
             * Each argument refers to a query variable by name, so the values come from
             * `variables()` rather than from this field. The `false` marks the field as
             * non-nullable.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("commentsList", "commentsList",
                            mapOf("objectID" to mapOf("kind" to "Variable", "variableName" to "objectID"),
                                    "order" to mapOf("kind" to "Variable", "variableName" to "order"),
                                    "first" to mapOf("kind" to "Variable", "variableName" to "first"),
                                    "objectClass" to mapOf("kind" to "Variable", "variableName" to "objectClass"),
                                    "after" to mapOf("kind" to "Variable", "variableName" to "after")),
                            false,
                            null)
            )

            /**
             * The `!!` turns a null `commentsList` into a `NullPointerException`, which matches
             * the non-nullable field.
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        reader.readObject<CommentsList>(RESPONSE_FIELDS[0]) { reader ->
                            CommentsList(reader)
                        }!!
                )
            }
        }

    }

    data class CommentsList(
            val __typename: String,
            val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this.__typename)
            // The fragment's fields go into the same writer, so they land flat inside this object
            // beside `__typename`.
            this.fragments.marshaller().marshal(writer)
        }


        companion object {
            /**
             * Only entry 0 is used when reading and writing `__typename`.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): CommentsList {
                // `Fragments` gets this same reader, so the fragment fields are read from the
                // current `commentsList` object.
                return CommentsList(reader.readString(RESPONSE_FIELDS[0])!!, reader.run {
                    Fragments(reader)
                })
            }
        }

        data class Fragments(
                val commentsList: com.valvorix.bi.fragment.CommentsList
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                val __commentsList = this.commentsList
                // Writes the fragment's own fields through the writer and adds no wrapping field.
                writer.writeFragment(__commentsList.marshaller())
            }


            companion object {
                /**
                 * The fragment field carries a type condition on `CommentsPage`.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                        ResponseField.forFragment("__typename", "__typename",
                                listOf(ResponseField.Condition.typeCondition(arrayOf("CommentsPage"))))
                )

                /**
                 * The `!!` makes a null fragment result throw instead of building `Fragments` with
                 * a missing value.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                            reader.readFragment<com.valvorix.bi.fragment.CommentsList>(RESPONSE_FIELDS[0]) { reader ->
                                com.valvorix.bi.fragment.CommentsList(reader)
                            }!!

                    )
                }
            }

        }

    }

    companion object {
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetCommentsQuery"
        }

        /**
         * Minified once, when the companion is initialised, and then shared by all instances.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query GetCommentsQuery(\$objectID: ID!, \$order: CommentsOrder!, \$first: Int!, \$objectClass: ObjectClass!, \$after: String) {\n  commentsList(objectID:\$objectID, order:\$order, first:\$first, objectClass:\$objectClass, after: \$after) {\n    __typename\n    ...CommentsList\n  }\n}\nfragment CommentsList on CommentsPage {\n  __typename\n  list {\n    __typename\n    ...CommentInfo\n  }\n  pageInfo {\n    __typename\n    ...PageInfoFragment\n  }\n}\nfragment CommentInfo on Comment {\n  __typename\n  id\n  text\n  ctime\n  isBanned\n  user {\n    __typename\n    ...UserInfoFragment\n  }\n  parentComment {\n    __typename\n    ...ParentCommentInfo\n  }\n}\nfragment UserInfoFragment on User {\n  __typename\n  id\n  name\n  roi\n  avatar\n  winRate\n  betsForm {\n    __typename\n    state\n  }\n}\nfragment ParentCommentInfo on Comment {\n  __typename\n  id\n  text\n  ctime\n  isBanned\n  user {\n    __typename\n    ...UserInfoFragment\n  }\n}\nfragment PageInfoFragment on PageInfo {\n  __typename\n  totalCount\n  hasNextPage\n  endCursor\n}"
        )
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["objectID"] = objectID
            this["order"] = order
            this["first"] = first
            this["objectClass"] = objectClass
            // An `after` that is defined but holds null still adds an `"after"` key with a null
            // value. An undefined one leaves the key out entirely.
            if (after.defined) {
                this["after"] = after.value
            }

        }

        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeCustom("objectID", CustomType.ID, objectID)

            // Enum arguments are sent as their `rawValue` strings, both here and for
            // `objectClass`.
            writer.writeString("order", order.rawValue)

            writer.writeInt("first", first)

            writer.writeString("objectClass", objectClass.rawValue)

            if (after.defined) {
                // This mirrors `valueMap`: `after` is written only when defined, and a defined
                // null value is written as null.
                writer.writeString("after", after.value as? String)
            }

        }
    }
}
