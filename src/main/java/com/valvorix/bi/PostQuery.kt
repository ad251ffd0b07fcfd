package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.PostCommentsInfo
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.CustomType

/**
 * Equality and copy cover id, order and first only. The variables object is a body property and is
 * rebuilt for each instance.
 */
data class PostQuery(
  val id: String,
  val order: CommentsOrder,
  val first: Int
) : Query<PostQuery.Data, Any?, Operation.Variables> {
  /**
   * These variable names must match $id, $order and $first in QUERY_DOCUMENT. valueMap and
   * marshaller must list the same three; renaming one side alone breaks the request.
   */
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result= mutableMapOf<String, Any?>()
      result["id"] = id
      result["order"] = order
      result["first"] = first
      return result
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      writer ->
      writer.writeCustom("id", CustomType.ID, id)
      // The enum goes over the wire as its rawValue, the GraphQL enum name, not the Kotlin
      // constant name.
      writer.writeString("order", order.rawValue)
      writer.writeInt("first", first)
    }
  }

  override fun operationId(): String =
      "491d829283ebab685fe20f375a5d7a453ad9ec33cce0dc81399de8f8629fd61f"

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  override fun name(): OperationName = OPERATION_NAME

  data class Data(
    val post: Post?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer ->
      writer.writeObject(RESPONSE_FIELDS[0], post?.marshaller())
    }

    companion object {
      /**
       * The post field is nullable, and its id argument is bound to the "id" variable. Data.post
       * can therefore be null when the server returns no post.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("post", "post",
            mapOf<String, Any>(
            "id" to mapOf(
            "kind" to "Variable", 
            "variableName" to "id"
            )
            ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
        post = reader.readObject<Post>(RESPONSE_FIELDS[0]) { reader ->
          Post(reader)
        }
      )
    }
  }

  data class Post(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment's fields are written into the same writer after __typename, so they sit at
      // the same level as __typename rather than in a nested object.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Post = Post(
        __typename = reader.readString(RESPONSE_FIELDS[0]),
        fragments = Fragments(reader)
      )
    }

    data class Fragments(
      val postCommentsInfo: PostCommentsInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
        writer ->
        writer.writeFragment(postCommentsInfo.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Post"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val postCommentsInfo = reader.readFragment<PostCommentsInfo>(RESPONSE_FIELDS[0]) { reader ->
            PostCommentsInfo(reader)
          }
          return Fragments(
            postCommentsInfo = postCommentsInfo
          )
        }
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Post"
    }

    /**
     * The query text is minified once, when the companion is created. ${'$'} stops Kotlin from
     * reading $id and similar names as string templates. $order and $first are used only inside
     * the PostCommentsInfo fragment, but they must still be declared on the operation.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          query Post(${'$'}id: ID!, ${'$'}order: CommentsOrder!, ${'$'}first: Int!) {
            post(id: ${'$'}id) {
              __typename
              ...PostCommentsInfo
            }
          }
          fragment PostCommentsInfo on Post {
            __typename
            id
            title
            image
            html
            ctime
            commentsCount
            comments(order: ${'$'}order, first: ${'$'}first) {
              __typename
              ...CommentsList
            }
            disableComments
          }
          fragment CommentsList on CommentsPage {
            __typename
            list {
              __typename
              ...CommentInfo
            }
            pageInfo {
              __typename
              ...PageInfoFragment
            }
          }
          fragment CommentInfo on Comment {
            __typename
            id
            text
            ctime
            isBanned
            user {
              __typename
              ...UserInfoFragment
            }
            parentComment {
              __typename
              ...ParentCommentInfo
            }
          }
          fragment UserInfoFragment on User {
            __typename
            id
            name
            roi
            avatar
            winRate
            betsForm {
              __typename
              state
            }
          }
          fragment ParentCommentInfo on Comment {
            __typename
            id
            text
            ctime
            isBanned
            user {
              __typename
              ...UserInfoFragment
            }
          }
          fragment PageInfoFragment on PageInfo {
            __typename
            totalCount
            hasNextPage
            endCursor
          }
          """.trimIndent()
    )
  }
}
