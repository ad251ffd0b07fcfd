/*
 * Defines the AuthByVk GraphQL mutation, which sends a required token and an optional vkApp string
 * and turns the response into typed objects. The request side exposes the query text, the
 * operation name, the identifier and a variables object that reads the constructor values. The
 * response is read top-down: Data reads the authByVk object, AuthByVk reads its __typename and
 * hands the same reader to Fragments, and Fragments builds a UserAuthResultFragment. Each model's
 * marshaller writes fields back in the same order they are read, so a parsed result can be written
 * out again in the same shape.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserAuthResultFragment

data class AuthByVkMutation(val token: String, val vkApp: Input<String>) : Mutation<AuthByVkMutation.Data, AuthByVkMutation.Data, Operation.Variables> {
  /**
   * The variables object is left out of Java serialization and out of equals and hashCode. It
   * reads token and vkApp through the enclosing instance whenever it is called.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["token"] = this@AuthByVkMutation.token
      // Input.defined tells an omitted vkApp apart from an explicit null. Input.absent() yields
      // only {token=...}, while Input.fromNullable(null) yields {token=..., vkApp=null}.
      if (vkApp.defined) {
        result["vkApp"] = this@AuthByVkMutation.vkApp.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeString("token", this@AuthByVkMutation.token)
        // This follows the same rule as valueMap: an absent vkApp writes no key at all, while a
        // defined null is written as null.
        if (vkApp.defined) {
          writer.writeString("vkApp", this@AuthByVkMutation.vkApp.value)
        }
      }
    }
  }

  override fun wrapData(data: Data?): Data? = data

  /**
   * Each response is mapped through Data.invoke, which then descends into AuthByVk and its
   * fragments.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  /**
   * Both parse overloads hand this operation to the parseResponse extension, one with
   * caller-supplied scalar adapters and one without.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every instance returns this constant identifier, whatever its variable values.
   */
  override fun operationId(): String = "56e61fef9ba467f86fff95bcf954f28d28d1816832efeae68e55b339dc4dada3"

  /**
   * Equality considers only token and vkApp, so two mutations built with the same inputs are
   * equal. hashCode combines the same two fields, with 31 as the multiplier, so it stays
   * consistent with equals.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other is AuthByVkMutation) {
      return this.token == other.token && 
          this.vkApp == other.vkApp
    }
    return false
  }

  override fun hashCode(): Int {
    var result = token.hashCode()
    result = 31 * result + vkApp.hashCode()
    return result
  }

  override fun toString(): String = "AuthByVkMutation(token=$token, vkApp=$vkApp)"

  companion object {
    /**
     *  Minimized version of query used to execute server call.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation AuthByVk(${'$'}token: String!, ${'$'}vkApp: String) {
      |  authByVk(token: ${'$'}token, vkApp: ${'$'}vkApp) {
      |    __typename
      |    ...UserAuthResultFragment
      |  }
      |}
      |fragment UserAuthResultFragment on UserAuthResult {
      |  __typename
      |  session {
      |    __typename
      |    ...UserSessionFragment
      |  }
      |  profile {
      |    __typename
      |    ...UserProfileFragment
      |  }
      |  accounts {
      |    __typename
      |    ...UserAccountFragment
      |  }
      |  created
      |}
      |fragment UserSessionFragment on UserSession {
      |  __typename
      |  userID
      |  token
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
      |fragment UserAccountFragment on UserAccount {
      |  __typename
      |  id
      |  type
      |  confirmed
      |}
      """.trimMargin()
    )

    /**
     *  Operation name uniquely identifies each operations, it should be same for given query
     *  regardless of variables.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      // This must match the operation name written in QUERY_DOCUMENT, "mutation AuthByVk".
      override fun name(): String = "AuthByVk"
    }
  }

  /**
   *  Represents generated model classes for [AuthByVk] type.
   */
  data class AuthByVk(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * __typename is written first, and then the fragment's fields go into the same writer without
     * nesting, which matches the order used by invoke.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], this@AuthByVk.__typename)
        this@AuthByVk.fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * The same reader is passed on to Fragments, so the fragment's fields are read from this
       * authByVk object and not from a child object.
       */
      operator fun invoke(reader: ResponseReader): AuthByVk {
        val __typename = reader.readString(RESPONSE_FIELDS[0])

        val fragments = Fragments(reader)
        return AuthByVk(
          __typename = __typename,
          fragments = fragments
        )
      }

    }

    /**
     *  Represents generated model classes for __typename type.
     */
    data class Fragments(
      val userAuthResultFragment: UserAuthResultFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(this@Fragments.userAuthResultFragment.marshaller())
        }
      }

      companion object {
        /**
         * The type condition limits this fragment to responses whose __typename is UserAuthResult.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserAuthResult")))))

        operator fun invoke(reader: ResponseReader): Fragments {
          // readFragment calls the lambda with a reader that is placed on this object's fields,
          // and the lambda builds the fragment from it.
          val userAuthResultFragment = reader.readFragment<UserAuthResultFragment>(RESPONSE_FIELDS[0]) { reader ->
            UserAuthResultFragment(reader)
          }

          return Fragments(
            userAuthResultFragment = userAuthResultFragment
          )
        }

      }

    }

  }

  /**
   *  Represents generated model classes for [Data] type.
   */
  data class Data(
    val authByVk: AuthByVk
  ) : Operation.Data {
    /**
     * The authByVk model is written as a nested object under the "authByVk" key, using its own
     * marshaller.
     */
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], this@Data.authByVk.marshaller())
      }
    }

    companion object {
      /**
       * The arguments refer to the operation variables token and vkApp by name and are not literal
       * values. The false marks authByVk as a field that is not optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("authByVk", "authByVk", mapOf<String, Any>("token" to mapOf<String, Any>("kind" to "Variable", "variableName" to "token"), "vkApp" to mapOf<String, Any>("kind" to "Variable", "variableName" to "vkApp")), false, null))

      operator fun invoke(reader: ResponseReader): Data {
        // readObject opens a nested reader for the authByVk object and builds AuthByVk from that
        // reader.
        val authByVk = reader.readObject<AuthByVk>(RESPONSE_FIELDS[0]) { reader ->
          AuthByVk(reader)
        }

        return Data(
          authByVk = authByVk
        )
      }

    }

  }
}
