/*
 * Describes one GraphQL chat subscription for the Apollo client. The constructor arguments become
 * the operation variables, and the minified query document and operation name describe the
 * request. A response is read top-down through Data, Chat, Value and Fragments, each companion
 * invoke reading fields by their position in its RESPONSE_FIELDS array. Each marshaller writes the
 * same fields back out in the same order.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.api.Subscription
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.ChatMessageFragment
import com.valvorix.bi.type.ChatEventType
import com.valvorix.bi.type.ChatType
import com.valvorix.bi.type.CustomType
import kotlin.jvm.Transient

/**
 * The three properties are both the subscription arguments and the data class identity, so
 * instances with equal arguments compare equal.
 */
data class ChatSubscription(
  val chatType: ChatType,
  val chatId: String,
  val msgType: List<ChatEventType>
) : Subscription<ChatSubscription.Data, ChatSubscription.Data, Operation.Variables> {
  /**
   * Declared outside the constructor, so it takes no part in equals, hashCode or copy; its
   * closures read this instance's properties on each call.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys must match the variableName entries in Data's RESPONSE_FIELDS and the $-names in the
    // query; the values keep the Kotlin enum and list objects unconverted.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["chatType"] = chatType
      result["chatId"] = chatId
      result["msgType"] = msgType
      return result
    }

    // Request form of the variables: enums go out as rawValue strings and chatId as the ID custom
    // scalar, so a msgType of two events becomes a list of two strings.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeString("chatType", chatType.rawValue)
        writer.writeCustom("chatId", CustomType.ID, chatId)
        writer.writeList("msgType", object : InputFieldWriter.ListWriter {
          override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
            msgType.forEach { listItemWriter.writeString(it.rawValue) }
          }
        })
      }
    }
  }

  /**
   * Data is both the response type and the wrapped type, so it is returned unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { Data(it) }

  override fun operationId(): String =
      "f96afe692d5c4abab470df06da5d7bfb0307a121f01557115c7742cfda5e4190"

  data class Data(
    val chat: Chat
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], chat.marshaller())
    }

    companion object {
      /**
       * The chat field passes all three arguments by variable name rather than as literal values,
       * so the names must stay in step with valueMap.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("chat", "chat", mapOf(
              "chatType" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "chatType"
              ),
              "chatId" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "chatId"
              ),
              "msgType" to mapOf(
                  "kind" to "Variable",
                  "variableName" to "msgType"
              )
          ), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          chat = reader.readObject<Chat>(RESPONSE_FIELDS[0]) { reader ->
            Chat(reader)
          }
      )
    }
  }

  /**
   * One event on the stream; value is optional and may be null.
   */
  data class Chat(
    val __typename: String,
    /**
     * чат, к которому принадлежит сообщение
     */
    val chatId: String,
    /**
     * тип сообщения
     */
    val type: ChatEventType,
    val value: Value?
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order; the cast at index 1 matches the forCustomType
     * entry there, and type goes back out as its rawValue.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, chatId)
      writer.writeString(RESPONSE_FIELDS[2], type.rawValue)
      // A null value writes a null object, which field 3 allows because it is marked optional.
      writer.writeObject(RESPONSE_FIELDS[3], value?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("chatId", "chatId", null, false, CustomType.ID, null),
          ResponseField.forEnum("type", "type", null, false, null),
          ResponseField.forObject("value", "value", null, true, null)
      )

      /**
       * The indices here and in marshaller must follow RESPONSE_FIELDS, so reordering the array
       * without updating both reads or writes the wrong field.
       */
      operator fun invoke(reader: ResponseReader): Chat = Chat(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          chatId = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          type = reader.readString(RESPONSE_FIELDS[2]).let { ChatEventType.safeValueOf(it) },
          value = reader.readObject<Value>(RESPONSE_FIELDS[3]) { reader ->
            Value(reader)
          }
      )
    }
  }

  /**
   * Event payload whose concrete type is known only through __typename, so its fields are held in
   * Fragments.
   */
  data class Value(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Fragment fields go into the same writer, flat beside __typename rather than nested.
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val chatMessageFragment: ChatMessageFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(chatMessageFragment?.marshaller())
      }

      companion object {
        /**
         * The type condition limits this fragment to objects whose __typename is ChatMessage.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(
                ResponseField.Condition.typeCondition(arrayOf("ChatMessage"))))
        )

        /**
         * When the value's type is not ChatMessage, the condition fails and chatMessageFragment
         * stays null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            chatMessageFragment = reader.readFragment<ChatMessageFragment>(RESPONSE_FIELDS[0]) { reader ->
              ChatMessageFragment(reader)
            }
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Only index 0 is read here; the fragment fields come from the same reader as __typename.
       */
      operator fun invoke(reader: ResponseReader): Value = Value(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          fragments = Fragments(reader)
      )
    }
  }

  companion object {
    /**
     * trimMargin strips the leading bars and ${'$'} yields a literal dollar sign. The document
     * defines every fragment its selections spread, and minify compacts it once, when the
     * companion is initialized.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |subscription Chat(${'$'}chatType: ChatType!, ${'$'}chatId: ID!, ${'$'}msgType: [ChatEventType!]!) {
        |  chat(chatType: ${'$'}chatType, chatId: ${'$'}chatId, msgType: ${'$'}msgType) {
        |    __typename
        |    chatId
        |    type
        |    value {
        |      __typename
        |      ...ChatMessageFragment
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
        """.trimMargin()
    )

    /**
     * Matches the subscription name Chat declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Chat"
    }
  }
}
