/*
 * Describes a GraphQL user search as an Apollo Query. The constructor's query and first become the
 * request variables, which are sent with a minified query document and a fixed operation id. A
 * response is read through responseFieldMapper into Data, which reads Users, which reads each List
 * item, whose Fragments reads UserSearchInfoFragment for items typed User. Each nested type also
 * has a marshaller that writes its fields back through the same RESPONSE_FIELDS array, so readers,
 * writers and the query text must stay aligned by index and name.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserSearchInfoFragment

class SearchUserQuery(
  val query: String,
  val first: Int
) : Query<SearchUserQuery.Data, SearchUserQuery.Data, Operation.Variables> {
  /**
   * Marks the backing field transient for Java serialization; the map and marshaller inside read
   * query and first from the enclosing instance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
      override fun valueMap(): Map<String, Any?> = mapOf<String, Any?>(
        "query" to query,
        "first" to first
      )

     override fun marshaller(): InputFieldMarshaller {
        // Writes the same two names as valueMap, and they must match the $query and $first
        // declarations in QUERY_DOCUMENT.
        return InputFieldMarshaller { writer ->
          writer.writeString("query", query)
          writer.writeInt("first", first)
        }
      }
  }

  /**
   * A constant returned by every instance, whatever the variables are.
   */
  override fun operationId(): String = "e438f7ca1dba7f0201ec5d5afc7ceaed3d250c4de1f3abbfaafd281353537b89"

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the operation data and the wrapped result, so it is passed through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing starts at the aliased users field via Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
      Data.invoke(it)
  }

  @Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SearchUserQuery) return false
    // Equal when both variables match: ("bob", 10) equals another ("bob", 10) but not ("bob", 20).
    return query == other.query && first == other.first
  }

  override fun hashCode(): Int {
    var result = query.hashCode()
    // Standard 31-multiplier mix consistent with equals: if query hashes to 5 and first is 10, the
    // result is 31*5+10 = 165. Overflow wraps silently.
    result = 31 * result + first
    return result
  }

  override fun toString(): String {
      return "SearchUserQuery(query=$query, first=$first)"
  }

  data class Data(
    val users: Users
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], users.marshaller())
    }

    companion object {
        /**
         * The response key users is an alias for the server's search field. The arguments point at
         * variables by name, with USER as a literal, and false marks the object non-nullable.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("users", "search", mapOf(
         "query" to mapOf(
             "kind" to "Variable",
             "variableName" to "query"
         ),
         "type" to "USER",
         "first" to mapOf(
             "kind" to "Variable",
             "variableName" to "first"
         )
      ), false, null))

        operator fun invoke(reader: ResponseReader): Data = Data(
            users = reader.readObject<Users>(RESPONSE_FIELDS[0]) { reader -> Users.invoke(reader) }
        )
    }
  }

  data class Users(
      val __typename: String,
      val list: kotlin.collections.List<List?>
  )  {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // Entries in list may be null, and they are passed on to writeObject as null
          // marshallers.
          writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
              value?.forEach { value ->
                  listItemWriter.writeObject(value?.marshaller())
              }
          }
      }

      companion object {
          /**
           * Index 0 is __typename and index 1 is list, and invoke and marshaller both rely on that
           * order.
           */
          private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forList("list", "list", null, false, null))

          operator fun invoke(reader: ResponseReader): Users = Users(
              __typename = reader.readString(RESPONSE_FIELDS[0]),
              list = reader.readList<List>(RESPONSE_FIELDS[1]) { reader ->
                  reader.readObject<List> { reader ->
                        List.invoke(reader)
                  }
              })
      }
  }

  data class List(
      val __typename: String,
      val fragments: Fragments
  ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          fragments.marshaller().marshal(writer)
      }

      companion object {
          private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forString("__typename", "__typename", null, false, null))

          /**
           * Fragments reads from the same reader as the item, so the fragment's fields come from
           * the same response object.
           */
          operator fun invoke(reader: ResponseReader): List = List(
              __typename = reader.readString(RESPONSE_FIELDS[0]),
              fragments = Fragments.invoke(reader)
          )
      }

      data class Fragments(
          val userSearchInfoFragment: UserSearchInfoFragment?
      ) {
          fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
              writer.writeFragment(userSearchInfoFragment?.marshaller())
          }

          companion object {
              /**
               * The User type condition limits the fragment to items whose __typename is User,
               * which is why userSearchInfoFragment is nullable.
               */
              private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                  ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("User"))))
              )

              operator fun invoke(reader: ResponseReader): Fragments = Fragments(
                          userSearchInfoFragment = reader.readFragment<UserSearchInfoFragment>(RESPONSE_FIELDS[0]) { reader ->
                              UserSearchInfoFragment.invoke(reader)
                          }
                    )
          }
      }
  }

  companion object {
      /**
       * ${'$'} emits a literal dollar sign so Kotlin does not treat the GraphQL variables as
       * string templates, and minify compacts the text before it is sent.
       */
      private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      query SearchUser(${'$'}query: String!, ${'$'}first: Int!) {
        users: search(query: ${'$'}query, type: USER, first: ${'$'}first) {
          __typename
          list {
            __typename
            ...UserSearchInfoFragment
          }
        }
      }
      fragment UserSearchInfoFragment on User {
        __typename
        id
        name
        roi
        avatar
        winRate
        viewerHasInFavorites
      }
      """.trimIndent()
      )

      private val OPERATION_NAME: OperationName = object : OperationName {
          // Must match the operation name declared in QUERY_DOCUMENT.
          override fun name(): String = "SearchUser"
      }
  }
}
