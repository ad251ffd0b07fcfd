/*
 * Builds a GraphQL mutation that sends one ChatMessageInput and turns the server's reply into
 * typed objects. The Apollo runtime takes the minified document, the operation id and the
 * variables from this class, and variables() writes the message under the key "message". On the
 * way back, responseFieldMapper hands the top-level reader to Data, which reads the addChatMessage
 * object into AddChatMessage, which reads __typename and then hands the same reader to Fragments
 * to build a ChatMessageFragment. Each marshaller walks the same chain in reverse to write the
 * data back out. Instances hold no mutable state, and two mutations compare equal when their
 * messages are equal.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.ChatMessageFragment
import com.valvorix.bi.type.ChatMessageInput

class AddChatMessageMutation(
  val message: ChatMessageInput
) : Mutation<AddChatMessageMutation.Data, AddChatMessageMutation.Data, Operation.Variables> {
  /**
   * Transient keeps this object out of Java serialization; it stores nothing of its own and reads
   * message again on every call.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The only key is "message", which must match the $message variable declared in
    // QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = LinkedHashMap<String, Any?>().apply {
      this["message"] = this@AddChatMessageMutation.message
    }

    // The input is written as a nested object through ChatMessageInput's own marshaller, under the
    // same variable name used in valueMap.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeObject("message", this@AddChatMessageMutation.message.marshaller())
    }
  }

  override fun operationId(): String = OPERATION_ID

  /**
   * Both overloads hand the whole response buffer to the imported parseResponse helper.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped type parameter, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * This is where parsing of the response tree starts: Data.invoke reads the top-level object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * Equality looks only at message, so two mutations built from equal inputs are interchangeable.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as AddChatMessageMutation

    if (message != other.message) return false

    return true
  }

  override fun hashCode(): Int {
    return message.hashCode()
  }

  override fun toString(): String = """AddChatMessageMutation(message=$message)"""

  class AddChatMessage(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename before the fragment fields, in the same order that invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as AddChatMessage

      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false

      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String = """AddChatMessage(__typename=$__typename, fragments=$fragments)"""

    class Fragments(
      val chatMessageFragment: ChatMessageFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(chatMessageFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Fragments

        if (chatMessageFragment != other.chatMessageFragment) return false

        return true
      }

      override fun hashCode(): Int {
        return chatMessageFragment.hashCode()
      }

      override fun toString(): String = """Fragments(chatMessageFragment=$chatMessageFragment)"""

      companion object {
        /**
         * The type condition on ChatMessage ties this fragment to that GraphQL type.
         */
        private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ChatMessage"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is read from the same reader as its parent, because the fragment's fields
          // sit directly on the addChatMessage object and not under a key of their own.
          val chatMessageFragment = reader.readFragment<ChatMessageFragment>(RESPONSE_FIELDS[0]) { reader ->
            ChatMessageFragment(reader)
          }

          return Fragments(chatMessageFragment = chatMessageFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename first and then the fragment, matching the order used by marshaller.
       */
      operator fun invoke(reader: ResponseReader): AddChatMessage {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments(reader)

        return AddChatMessage(__typename = __typename, fragments = fragments)
      }
    }
  }

  class Data(
    val addChatMessage: AddChatMessage
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], addChatMessage.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as Data

      if (addChatMessage != other.addChatMessage) return false

      return true
    }

    override fun hashCode(): Int {
      return addChatMessage.hashCode()
    }

    override fun toString(): String = """Data(addChatMessage=$addChatMessage)"""

    companion object {
      /**
       * The arguments map marks message as a variable reference, so the runtime fills it in from
       * variables(); the false flag makes this field non-optional.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject("addChatMessage", "addChatMessage", mapOf<String, Any>(
                "message" to mapOf<String, Any>(
                        "kind" to "Variable",
                        "variableName" to "message"
                )), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        val addChatMessage = reader.readObject<AddChatMessage>(RESPONSE_FIELDS[0]) { reader ->
          AddChatMessage(reader)
        }

        return Data(addChatMessage = addChatMessage)
      }
    }
  }

  companion object {
    /**
     * Returned by operationId() to identify this exact document to the server.
     */
    private const val OPERATION_ID: String = "79059a3f348e2c58fc21cfbff571c4b041e5da1894b2fc0329db72e9d599c090"

    /**
     * trimMargin strips the "|" margins and minify then compacts the whitespace. The ${'$'} form
     * yields a literal $ inside a Kotlin string, and every fragment that ChatMessageFragment
     * spreads, directly or through ParentChatMessageFragment, has to be defined here for the
     * document to validate.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation AddChatMessage(${'$'}message: ChatMessageInput!) {
      |  addChatMessage(message: ${'$'}message) {
      |    __typename
      |    ...ChatMessageFragment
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
     * Returns "AddChatMessage", the same name the document gives the mutation.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "AddChatMessage"
    }
  }
}
