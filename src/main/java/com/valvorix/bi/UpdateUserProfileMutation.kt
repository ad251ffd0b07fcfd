/*
 * Describes one GraphQL mutation that sends a UserProfileInput variable and reads back the updated
 * profile. The outer class gives the Apollo client the minified query text, the operation name and
 * the variables. Parsing goes through parseResponse, and responseFieldMapper builds Data. Data
 * reads the updateUserProfile object. UpdateUserProfile then reads __typename and Fragments, and
 * Fragments reads the UserProfileFragment fields. Each nested marshaller writes the same shape
 * back in the same order it was read.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserProfileFragment
import com.valvorix.bi.type.UserProfileInput

data class UpdateUserProfileMutation(
  val userProfile: UserProfileInput
) : Mutation<UpdateUserProfileMutation.Data, UpdateUserProfileMutation.Data, Operation.Variables> {
  /**
   * Returns a fixed identifier string that is the same for every instance, whatever the variables
   * hold.
   */
  override fun operationId(): String =
      "48cef526cd7e553c45e9184428eea442bac6dc9802553db149120f1ff6144054"

  /**
   * Both parse overloads delegate to the imported parseResponse helper; only this one forwards
   * custom scalar adapters.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Data serves as both the raw and the wrapped type, so wrapping returns its argument unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { Data.invoke(it) }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // The key must match the $userProfile variable in QUERY_DOCUMENT and the variableName in
      // Data's field arguments.
      put("userProfile", userProfile)
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeObject("userProfile", userProfile.marshaller())
      }
    }
  }

  data class UpdateUserProfile(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first and then the fragment fields into the same writer, mirroring the
     * read order in invoke.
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
         * The type condition matches the query's "on UserProfile" clause, so the fragment is tied
         * to objects of that type.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(
                ResponseField.Condition.typeCondition(arrayOf("UserProfile"))
              ))
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
            userProfileFragment = reader.readFragment<UserProfileFragment>(RESPONSE_FIELDS[0]) { reader ->
            UserProfileFragment.invoke(reader)
          }
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The same reader is handed to Fragments.invoke, so fragment fields are read at this
       * object's level, not from a nested object.
       */
      operator fun invoke(reader: ResponseReader): UpdateUserProfile = UpdateUserProfile(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          fragments = Fragments.invoke(reader)
      )
    }
  }

  /**
   * Data from the response of a UpdateUserProfileMutation
   */
  data class Data(
    val updateUserProfile: UpdateUserProfile
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], updateUserProfile.marshaller())
    }

    companion object {
      /**
       * The argument map marks userProfile as a variable reference, so its value comes from the
       * operation variables rather than a literal; false makes the field non-nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forObject("updateUserProfile", "updateUserProfile", mapOf<String, Any>(
            "userProfile" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "userProfile"
            )
          ), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
          updateUserProfile = reader.readObject<UpdateUserProfile>(RESPONSE_FIELDS[0]) { reader ->
          UpdateUserProfile.invoke(reader)
        }
      )
    }
  }

  companion object {
    /**
     * Minified once, when the companion object initializes. ${'$'} yields a literal dollar sign
     * that Kotlin would otherwise treat as a template, and trimMargin strips each leading bar.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation UpdateUserProfile(${'$'}userProfile: UserProfileInput!) {
        |  updateUserProfile(userProfile: ${'$'}userProfile) {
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
     * The name must match the operation name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateUserProfile"
    }
  }
}
