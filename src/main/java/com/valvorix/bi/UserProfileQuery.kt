/*
 * Describes the GraphQL query that fetches one user profile by id. It supplies the minified query
 * text, a fixed operation id and name, and the single "id" variable. A response is read top-down:
 * Data.invoke reads the "userProfile" object, UserProfile.invoke reads its __typename, and
 * Fragments.invoke reads the UserProfileFragment fields from that same object. The marshallers
 * write the data back out in the same nesting. Both parse overloads hand the raw source to the
 * shared parseResponse helper.
 */
package com.valvorix.bi

import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import com.valvorix.bi.fragment.UserProfileFragment
import com.valvorix.bi.type.CustomType
import okio.BufferedSource

/**
 * Query of one user's profile by id; its data wraps UserProfileFragment.
 */
data class UserProfileQuery(
  val id: String
) : Query<UserProfileQuery.Data, UserProfileQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  /**
   * The query text is built and minified only once, when the companion object is initialised, and
   * every instance returns that same string.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Built per instance, so the value map and the marshaller both read this query's own id.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Each mapping starts at Data.invoke, which descends through the nested readers.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { Data.invoke(it) }

  /**
   * This overload passes the scalar adapters on, so custom scalars such as ID decode with them.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>("id" to id)

    // Writes id as the custom ID scalar, so the scalar adapters decide how it is encoded.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeCustom("id", CustomType.ID, id)
    }
  }

  data class UserProfile(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * The type name and the fragment's fields go into the same writer, so they sit at one object
     * level, the same level Fragments.invoke reads from.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val userProfileFragment: UserProfileFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userProfileFragment.marshaller())
      }

      companion object {
        /**
         * The type condition limits the fragment to objects whose type is UserProfile.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(
                ResponseField.Condition.typeCondition(arrayOf("UserProfile"))
              ))
        )

        /**
         * Reads from the reader of the enclosing UserProfile object, not from a nested object,
         * because fragment fields are spread inline.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            userProfileFragment = reader.readFragment<UserProfileFragment>(RESPONSE_FIELDS[0]) { reader ->
            UserProfileFragment.invoke(reader)
          }
        )
      }
    }

    companion object {
      /**
       * Passing false for optional marks __typename as required.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): UserProfile = UserProfile(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          fragments = Fragments.invoke(reader)
      )
    }
  }

  /**
   * Data from the response of a UserProfileQuery; userProfile is null when no user has that id.
   */
  data class Data(
    val userProfile: UserProfile?
  ) : Operation.Data {
    /**
     * A null userProfile gives a null marshaller, so the field is written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], userProfile?.marshaller())
    }

    companion object {
      /**
       * The "id" argument is bound to the query variable of that name when the request is sent;
       * true marks the field optional, which matches the nullable userProfile.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject("userProfile", "userProfile", mapOf<String, Any>(
            "id" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "id"
            )
          ), true, null)
      )

      /**
       * The lambda runs on the nested object's reader; when the field is null in the response,
       * userProfile stays null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          userProfile = reader.readObject<UserProfile>(RESPONSE_FIELDS[0]) { reader ->
          UserProfile.invoke(reader)
        }
      )
    }
  }

  companion object {
    private const val OPERATION_ID: String =
        "1b2ab49534cc2892ab6deda85b222249dfa50637e3ab8c76e228971302541f5e"

    /**
     * trimMargin drops everything up to each '|', and ${'$'} yields a literal dollar sign, so $id
     * stays a GraphQL variable and is not a Kotlin template. The fragment definition follows the
     * query in the same document.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query UserProfile(${'$'}id: ID!) {
        |  userProfile(id: ${'$'}id) {
        |    __typename
        |    ...UserProfileFragment
        |  }
        |}
        |fragment UserProfileFragment on UserProfile {
        |  __typename
        |  id
        |  name
        |  avatar
        |  about
        |  roi
        |  winRate
        |  rank
        |  subscribersCount
        |  subscribedCount
        |  balance
        |  hasRoles {
        |    __typename
        |    moderator
        |    pro
        |    user
        |    merchant
        |    banned
        |  }
        |  viewerHasPaidSubscription
        |  viewerHasInFavorites
        |}
        """.trimMargin()
    )

    /**
     * Must match the operation name "UserProfile" in the query document.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UserProfile"
    }
  }
}
