/*
 * Defines a GraphQL mutation that sends one CommentInput and reads back the created comment
 * through the CommentInfo fragment. The comment argument is offered two ways: as a plain value
 * map, and as a marshaller that writes it as the "comment" input object. Response parsing is
 * delegated to parseResponse, which uses responseFieldMapper to build Data. Data reads the
 * optional addComment object, and that reader takes __typename and then the CommentInfo fragment
 * from the same reader. Each data class has a marshaller that writes its fields back out in the
 * same order.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.CommentInfo
import com.valvorix.bi.type.CommentInput

data class AddCommentQueryMutation(
  val comment: CommentInput
) : Mutation<AddCommentQueryMutation.Data, AddCommentQueryMutation.Data, Operation.Variables> {
  // Exposes the "comment" argument to the operation.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call, holding the comment object itself under the key the query
    // document declares as its variable name.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("comment", comment)
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Serializing the nested input fields is left to CommentInput's own marshaller.
        writer.writeObject("comment", comment.marshaller())
      }
    }
  }

  override fun operationId(): String = "5606e3da8074f259c1fafea1f18540d6b2379dddf4e16dfaa894ea86e68ed0a1"

  /**
   * Both parse overloads forward to the parseResponse helper; only this one passes the caller's
   * scalar type adapters along.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  // The response data is handed back unchanged.
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Each call returns a new mapper that hands the reader to Data's invoke operator, so Data(it)
   * reads like a constructor call.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  data class Data(
    val addComment: AddComment?
  ) : Operation.Data {
    /**
     * A missing addComment is written as null; the true flag in RESPONSE_FIELDS[0] marks that
     * field as optional.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          writer ->
        writer.writeObject(RESPONSE_FIELDS[0], addComment?.marshaller())
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (addComment != other.addComment) return false
      return true
    }

    override fun hashCode(): Int = addComment.hashCode()

    companion object {
      // The argument map says addComment's comment argument comes from the variable named comment
      // rather than a literal value, matching $comment in QUERY_DOCUMENT.
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forObject("addComment", "addComment", mapOf<String, Any?>(
          "comment" to mapOf<String, Any?>(
          "kind" to "Variable",
          "variableName" to "comment")), true, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val addComment = readObject<AddComment>(RESPONSE_FIELDS[0]) { reader ->
          AddComment(reader)
        }
        Data(addComment)
      }
    }
  }

  data class AddComment(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment's fields go into the same writer right after __typename, so they sit at the
        // same level instead of being nested under their own key.
        fragments.marshaller().marshal(writer)
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AddComment) return false
      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false
      return true
    }

    override fun hashCode(): Int {
      // Combines the two field hashes with a multiplier of 31; for example, hashes of 2 and 5 give
      // 31 * 2 + 5 = 67.
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("__typename", "__typename", null, false, null))

      operator fun invoke(reader: ResponseReader): AddComment = reader.run {
        // __typename is read first, and Fragments then reads from the same reader, so the fragment
        // parses the same response object.
        val __typename = readString(RESPONSE_FIELDS[0])
        val fragments = Fragments(reader)
        AddComment(__typename, fragments)
      }
    }

    data class Fragments(val commentInfo: CommentInfo) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
          writer.writeFragment(commentInfo.marshaller())
        }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        if (commentInfo != other.commentInfo) return false
        return true
      }

      override fun hashCode(): Int = commentInfo.hashCode()

      override fun toString(): String = "Fragments(commentInfo=$commentInfo)"

      companion object {
        /**
         * The type condition applies the CommentInfo fragment only to objects whose typename is
         * Comment.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Comment")))))

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val commentInfo = readFragment<CommentInfo>(RESPONSE_FIELDS[0]) { reader ->
            CommentInfo(reader)
          }
          Fragments(commentInfo)
        }
      }
    }
  }

  companion object {
    /**
     * The document is minified once, when the companion object is initialized. ${'$'} inserts a
     * literal dollar sign, so $comment stays a GraphQL variable instead of becoming Kotlin string
     * interpolation. trimMargin removes everything up to and including each leading margin bar.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |mutation AddCommentQuery(${'$'}comment: CommentInput!) {
        |  addComment(comment: ${'$'}comment) {
        |    __typename
        |    ...CommentInfo
        |  }
        |}
        |fragment CommentInfo on Comment {
        |  __typename
        |  id
        |  text
        |  ctime
        |  isBanned
        |  user {
        |    __typename
        |    ...UserInfoFragment
        |  }
        |  parentComment {
        |    __typename
        |    ...ParentCommentInfo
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
        |fragment ParentCommentInfo on Comment {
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
     * The returned name matches the mutation name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "AddCommentQuery"
    }
  }
}
