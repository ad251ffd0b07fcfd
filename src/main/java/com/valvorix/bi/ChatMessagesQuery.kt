/*
 * Defines a GraphQL query that fetches one page of chat messages for a given chat type and chat
 * id, built on the Apollo runtime API. The constructor arguments become the operation variables,
 * exposed both as a plain map and as a marshaller that writes typed inputs. Responses are read
 * top-down: Data reads chatMessages, ChatMessages reads its typename, item list and page info, and
 * each item or page info reads its typename and then hands off to a generated fragment class. The
 * marshallers walk the same tree to write the model back out, using the same positional
 * RESPONSE_FIELDS entries as the readers.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.Condition
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.ChatMessageFragment
import com.valvorix.bi.fragment.PageInfoFragment
import com.valvorix.bi.type.ChatType
import com.valvorix.bi.type.CustomType

/**
 * after is an Input so an omitted cursor can be told apart from a supplied one; the four values
 * are passed as the chatMessages arguments declared in QUERY_DOCUMENT.
 */
class ChatMessagesQuery(
    val chatType: ChatType,
    val chatId: String,
    val after: Input<String>,
    val first: Int
) : Query<ChatMessagesQuery.Data, ChatMessagesQuery.Data, Operation.Variables> {
    /**
     * Returns the companion constant, so every instance reports the same identifier whatever its
     * variables.
     */
    override fun operationId(): String = OPERATION_ID

    /**
     * Both parse overloads hand the raw response body to the shared parseResponse extension; this
     * one also passes the caller's scalar adapters, while the next one does not.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data and the wrapped result are the same type here, so the parsed value is returned
     * unchanged, null included.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Each root reader becomes Data through the companion invoke operator, which starts the whole
     * top-down read.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        Data(it)
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["chatType"] = chatType
            result["chatId"] = chatId
            // after is added only when defined, so an undefined Input leaves the key out entirely,
            // while a defined Input whose value is null is stored as an explicit null entry.
            if (this@ChatMessagesQuery.after.defined) {
                result["after"] = this@ChatMessagesQuery.after.value
            }
            result["first"] = first
            return result
        }

        // chatType is written as its raw enum string and chatId through the ID custom type,
        // matching the ChatType! and ID! declarations in QUERY_DOCUMENT.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller {
                writer ->
                writer.writeString("chatType", chatType.rawValue)
                writer.writeCustom("chatId", CustomType.ID, chatId)
                // Same rule as valueMap: an undefined after writes no entry at all.
                if (this@ChatMessagesQuery.after.defined) {
                    writer.writeString("after", this@ChatMessagesQuery.after.value)
                }
                writer.writeInt("first", first)
            }
        }
    }

    data class Data(
        val chatMessages: ChatMessages
    ) : Operation.Data {
        /**
         * Writes chatMessages as one nested object whose contents come from the ChatMessages
         * marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeObject(RESPONSE_FIELDS[0], chatMessages.marshaller())
        }

        companion object {
            /**
             * The single field lists its four arguments as references to variables by name, so
             * their values come from the operation variables rather than being fixed here; false
             * marks the field as not optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("chatMessages", "chatMessages", mapOf<String, Any>(
                        "chatType" to mapOf<String, Any>(
                                "kind" to "Variable",
                                "variableName" to "chatType"
                                ),
                        "chatId" to mapOf<String, Any>(
                                "kind" to "Variable",
                                "variableName" to "chatId"
                                ),
                        "after" to mapOf<String, Any>(
                                "kind" to "Variable",
                                "variableName" to "after"
                                ),
                        "first" to mapOf<String, Any>(
                                "kind" to "Variable",
                                "variableName" to "first"
                                )
                        ), false, null)
                )

            /**
             * Reads chatMessages through a nested reader handed to ChatMessages; the result is
             * typed non-null to match the non-optional field.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val chatMessages = readObject<ChatMessages>(RESPONSE_FIELDS[0]) {
                    reader ->
                    ChatMessages(reader)
                }
                Data(chatMessages)
            }
        }
    }

    /**
     * Inside this class List means the nested item class below, so the collection type is spelled
     * kotlin.collections.List; its elements are declared nullable.
     */
    data class ChatMessages(
        val __typename: String,
        val list: kotlin.collections.List<List?>,
        val pageInfo: PageInfo
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Each element is written with its own marshaller; a null element passes null to
            // writeObject.
            writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value?.marshaller())
                }
            }
            writer.writeObject(RESPONSE_FIELDS[2], pageInfo.marshaller())
        }

        companion object {
            /**
             * invoke and marshaller both address these entries by index 0, 1 and 2, so reordering
             * the array without changing those indices would read or write fields under the wrong
             * definitions.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null,
                        false, null),
                ResponseField.forList("list", "list", null, false, null)
                ,
                ResponseField.forObject("pageInfo", "pageInfo", null,
                        false, null)
                )

            operator fun invoke(reader: ResponseReader): ChatMessages = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])
                // Each list element is read as an object through its own reader and turned into a
                // List item, declared nullable like the element type.
                val list = readList<List>(RESPONSE_FIELDS[1]) {
                    reader ->
                    reader.readObject<List?> {
                        reader ->
                        List(reader)
                    }
                }
                val pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[2]) {
                    reader ->
                    PageInfo(reader)
                }
                ChatMessages(__typename, list, pageInfo)
            }
        }
    }

    /**
     * Holds only the typename directly; the page fields themselves arrive through
     * PageInfoFragment.
     */
    data class PageInfo(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Fragment fields go into the same writer rather than under a key of their own,
            // because a GraphQL fragment spread puts its fields on the enclosing object.
            fragments.marshaller().marshal(writer)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null,
                        false, null),
                ResponseField.forString("__typename", "__typename", null,
                        false, null)
                )

            operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])
                // Fragments reads from this same reader, so the fragment's fields are taken from
                // the pageInfo object itself.
                val fragments = Fragments(reader)
                PageInfo(__typename, fragments)
            }
        }

        data class Fragments(
            val pageInfoFragment: PageInfoFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                writer ->
                writer.writeFragment(pageInfoFragment.marshaller())
            }

            companion object {
                /**
                 * The type condition names PageInfo as the only type this fragment applies to,
                 * matching the PageInfoFragment on PageInfo declaration in the query.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf<Condition>(Condition.typeCondition(arrayOf<String>("PageInfo")))
                    )
                    )

                /**
                 * Builds PageInfoFragment from the reader passed to the callback and wraps it.
                 */
                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                    val pageInfoFragment = reader.readFragment<PageInfoFragment>(RESPONSE_FIELDS[0]) {
                        reader ->
                        PageInfoFragment(reader)
                    }
                    Fragments(pageInfoFragment)
                }
            }
        }
    }

    /**
     * One chat message item; as with PageInfo, only the typename is read directly and everything
     * else comes through ChatMessageFragment.
     */
    data class List(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Spreads the fragment's fields into the item object, matching the
            // ...ChatMessageFragment spread in the query.
            fragments.marshaller().marshal(writer)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null,
                        false, null),
                ResponseField.forString("__typename", "__typename", null,
                        false, null)
                )

            operator fun invoke(reader: ResponseReader): List = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])
                // The fragment is read from the same reader as the item, so its fields come from
                // the list element object.
                val fragments = Fragments(reader)
                List(__typename, fragments)
            }
        }

        data class Fragments(
            val chatMessageFragment: ChatMessageFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                writer ->
                writer.writeFragment(chatMessageFragment.marshaller())
            }

            companion object {
                /**
                 * The type condition restricts this fragment to ChatMessage objects, as declared
                 * by ChatMessageFragment on ChatMessage in the query.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf<Condition>(Condition.typeCondition(arrayOf<String>("ChatMessage")))
                    )
                    )

                /**
                 * Builds ChatMessageFragment from the reader passed to the callback and wraps it.
                 */
                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                    val chatMessageFragment = reader.readFragment<ChatMessageFragment>(RESPONSE_FIELDS[0]) {
                        reader ->
                        ChatMessageFragment(reader)
                    }
                    Fragments(chatMessageFragment)
                }
            }
        }
    }

    companion object {
        /**
         * Fixed identifier returned by operationId; it is a precomputed constant and is not
         * derived at runtime from QUERY_DOCUMENT.
         */
        const val OPERATION_ID: String =
                "0684e27bb31e07e7b8072f2270c69ac67982db9c5efc005e4e972af7dc725832"

        /**
         * Built once when the companion is initialised: trimMargin strips the bar prefixes and
         * indentation, then the minifier compacts the text. ${'$'} inserts a literal dollar sign
         * so GraphQL variables are not read as Kotlin string templates, and every fragment the
         * query uses, including the nested UserInfoFragment and ParentChatMessageFragment, is
         * carried in the same document.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
                |query ChatMessages(${'$'}chatType: ChatType!, ${'$'}chatId: ID!, ${'$'}after: String, ${'$'}first: Int!) {
                |  chatMessages(chatType: ${'$'}chatType, chatId: ${'$'}chatId, after: ${'$'}after, first: ${'$'}first) {
                |    __typename
                |    list {
                |      __typename
                |      ...ChatMessageFragment
                |    }
                |    pageInfo {
                |      __typename
                |      ...PageInfoFragment
                |    }
                |  }
                |}
                |fragment ChatMessageFragment on ChatMessage {
                |  __typename
                |  id
                |  text
                |  ctime
                |  isBanned
                |  user {
                |    __typename
                |    ...UserInfoFragment
                |  }
                |  parentMessage {
                |    __typename
                |    ...ParentChatMessageFragment
                |  }
                |}
                |fragment UserInfoFragment on User {
                |  __typename
                |  id
                |  name
                |  roi
                |  avatar
                |  winRate
                |  betsForm {
                |    __typename
                |    state
                |  }
                |}
                |fragment ParentChatMessageFragment on ChatMessage {
                |  __typename
                |  id
                |  text
                |  ctime
                |  isBanned
                |  user {
                |    __typename
                |    ...UserInfoFragment
                |  }
                |}
                |fragment PageInfoFragment on PageInfo {
                |  __typename
                |  totalCount
                |  hasNextPage
                |  endCursor
                |}
                """.trimMargin()
                )

        /**
         * Name returned by name(); it matches the query name ChatMessages declared in
         * QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "ChatMessages"
        }
    }
}
