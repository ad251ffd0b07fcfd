/*
 * Defines an Apollo GraphQL query that sends a session id as the `token` argument of
 * `validateToken` and turns the JSON reply into typed objects. Reading goes one way:
 * `responseFieldMapper` calls `Data.invoke`, which reads the `validateToken` object through
 * `ValidateToken.invoke`. That method reads `__typename` and then hands the same reader to
 * `Fragments.invoke`, which fills a `ValidateTokenResultFragment`. Each class's `marshaller` walks
 * the same tree in reverse to write it back out. The private `variables` object supplies
 * `sessionId` both as a map and through an input writer.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.ValidateTokenResultFragment

/**
 * One instance stands for one request; `sessionId` is its only input, and equality and hashing
 * depend on it alone.
 */
class CheckSessionQuery(
  val sessionId: String
) : Query<CheckSessionQuery.Data, CheckSessionQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed hash constant, which Apollo can send in place of the full query text.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Both parse overloads delegate to the `parseResponse` helper, one with custom scalar adapters
   * and one without.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * `Data` serves as both the raw and the wrapped result type, so no wrapping is needed and the
   * value, including null, passes through as is.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Builds a new mapper object on each call; all field reading is delegated to `Data.invoke`.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data>  = object : ResponseFieldMapper<Data>{
    override fun map(reader: ResponseReader): Data {
      return Data.invoke(reader)
    }
  }

  override fun toString(): kotlin.String = "CheckSessionQuery(sessionId=$sessionId)"

  /**
   * Hashes only `sessionId`, which is consistent with `equals`, so two queries built with "abc"
   * are equal and share a hash.
   */
  override fun hashCode(): kotlin.Int  {
    val sessionIdHashCode = sessionId.hashCode()
    return sessionIdHashCode
  }

  override fun equals(other: kotlin.Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other is CheckSessionQuery) {
      val thisSessionId = this.sessionId
      val otherSessionId = other.sessionId
      return thisSessionId == otherSessionId
    }
    return false
  }

  @Transient
  private val variables = object : Operation.Variables() {
    // Returns a fresh single-entry map on every call, keyed by the same name as `$sessionId` in
    // the query text.
    override fun valueMap(): Map<kotlin.String, kotlin.Any?> = kotlin.collections.mutableMapOf<kotlin.String, kotlin.Any?>(
          "sessionId" to sessionId
        )

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Written as a string, to match the `String!` type declared for `$sessionId` in the
        // document.
        writer.writeString("sessionId", sessionId)
      }
    }
  }
  /**
   * The `validateToken` result object holds its GraphQL type name and the fragment spread into it.
   */
  class ValidateToken(
    val __typename: kotlin.String,
    val fragments: Fragments
  ) {
    /**
     * Writes `__typename`, then lets the fragment marshaller write its fields at the same object
     * level, not in a nested object.
     */
    fun marshaller(): ResponseFieldMarshaller  = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      val fragments = fragments
      fragments.marshaller().marshal(writer)
    }

    override fun toString(): kotlin.String = "ValidateToken(__typename=$__typename, fragments=$fragments)"

    override fun hashCode(): kotlin.Int {
      var result = __typename.hashCode()
      // Combines the two field hashes with the usual multiply-by-31 step, so the field order
      // affects the result.
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun equals(other: kotlin.Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is ValidateToken) {
        val thisTypename = this.__typename
        val otherTypename = other.__typename
        if (thisTypename != otherTypename) {
          return false
        }
        val thisFragments = this.fragments
        val otherFragments = other.fragments
        return thisFragments == otherFragments
      }
      return false
    }

    /**
     * Holds the `ValidateTokenResultFragment` spread into `validateToken`.
     */
    class Fragments(
      val validateTokenResultFragment: ValidateTokenResultFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller  = ResponseFieldMarshaller { writer: ResponseWriter ->
        writer.writeFragment(validateTokenResultFragment.marshaller())
      }

      override fun toString(): kotlin.String = "Fragments(validateTokenResultFragment=$validateTokenResultFragment)"

      override fun hashCode(): kotlin.Int  {
        val validateTokenResultFragmentHashCode = validateTokenResultFragment.hashCode()
        return validateTokenResultFragmentHashCode
      }

      override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) {
          return true
        }
        if (other is Fragments) {
          val thisValidateTokenResultFragment = this.validateTokenResultFragment
          val otherValidateTokenResultFragment = other.validateTokenResultFragment
          return thisValidateTokenResultFragment == otherValidateTokenResultFragment
        }
        return false
      }

      companion object {
        /**
         * The type condition means that `readFragment` yields a fragment only when `__typename` is
         * `ValidateTokenResult`; otherwise it yields null and the `!!` below throws.
         */
        private val RESPONSE_FIELDS: kotlin.Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ValidateTokenResult")))
))

        operator fun invoke(reader: ResponseReader): Fragments    {
          val validateTokenResultFragment = reader.readFragment<ValidateTokenResultFragment>(RESPONSE_FIELDS[0]) { reader2 ->
            ValidateTokenResultFragment.invoke(reader2)
          }!!
          return Fragments(validateTokenResultFragment)
        }
      }
    }

    companion object {
      /**
       * The array has two identical `__typename` entries; only index 0 is read and written by this
       * class.
       */
      private val RESPONSE_FIELDS: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ValidateToken    {
        // The field is declared non-optional, so a missing value ends parsing with an exception.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Passes the same reader, not a nested one, so the fragment's fields are read from the
        // same JSON object as `__typename`.
        val fragments = Fragments.invoke(reader)!!
        return ValidateToken(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * The root of the response holds the single required `validateToken` object.
   */
  class Data(
    val validateToken: ValidateToken
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller  = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeObject(RESPONSE_FIELDS[0], validateToken.marshaller())
    }

    override fun toString(): kotlin.String = "Data(validateToken=$validateToken)"

    override fun hashCode(): kotlin.Int  {
      val validateTokenHashCode = validateToken.hashCode()
      return validateTokenHashCode
    }

    override fun equals(other: kotlin.Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Data) {
        val thisValidateToken = this.validateToken
        val otherValidateToken = other.validateToken
        return thisValidateToken == otherValidateToken
      }
      return false
    }

    companion object {
      /**
       * The arguments map binds `token` to the `sessionId` variable by name, to be resolved from
       * `variables` when the request is built.
       */
      private val RESPONSE_FIELDS: kotlin.Array<ResponseField> = arrayOf(
          ResponseField.forObject("validateToken", "validateToken", kotlin.collections.mapOf<kotlin.String, kotlin.Any?>(
          "token" to kotlin.collections.mapOf<kotlin.String, kotlin.Any?>(
          "kind" to "Variable",
          "variableName" to "sessionId"
        )
        ), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data    {
        // `readObject` gives the lambda a reader scoped to the nested `validateToken` object.
        val validateToken = reader.readObject<ValidateToken>(RESPONSE_FIELDS[0]) { reader2 ->
          com.valvorix.bi.CheckSessionQuery.ValidateToken.invoke(reader2)
        }!!
        return Data(validateToken = validateToken)
      }
    }
  }

  companion object {
    private const val OPERATION_ID: kotlin.String =
        "e09829857d0b45a461035df30d6499f900dd7f20cd044c533da056e794f984e1"

    /**
     * Minified once when the class loads. The text carries the query and every fragment it
     * spreads, down to the session, profile and account fragments.
     */
    private val QUERY_DOCUMENT: kotlin.String = QueryDocumentMinifier.minify(
        "query CheckSession(${'$'}sessionId: String!) {\n" +
        "  validateToken(token: ${'$'}sessionId) {\n" +
        "    __typename\n" +
        "    ...ValidateTokenResultFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment ValidateTokenResultFragment on ValidateTokenResult {\n" +
        "  __typename\n" +
        "  session {\n" +
        "    __typename\n" +
        "    ...UserSessionFragment\n" +
        "  }\n" +
        "  profile {\n" +
        "    __typename\n" +
        "    ...UserProfileFragment\n" +
        "  }\n" +
        "  accounts {\n" +
        "    __typename\n" +
        "    ...UserAccountFragment\n" +
        "  }\n" +
        "}\n" +
        "fragment UserSessionFragment on UserSession {\n" +
        "  __typename\n" +
        "  userID\n" +
        "  token\n" +
        "}\n" +
        "fragment UserProfileFragment on UserProfile {\n" +
        "  __typename\n" +
        "  id\n" +
        "  name\n" +
        "  avatar\n" +
        "  about\n" +
        "  roi\n" +
        "  winRate\n" +
        "  rank\n" +
        "  subscribersCount\n" +
        "  subscribedCount\n" +
        "  balance\n" +
        "  hasRoles {\n" +
        "    __typename\n" +
        "    moderator\n" +
        "    pro\n" +
        "    user\n" +
        "    merchant\n" +
        "    banned\n" +
        "  }\n" +
        "  viewerHasPaidSubscription\n" +
        "  viewerHasInFavorites\n" +
        "}\n" +
        "fragment UserAccountFragment on UserAccount {\n" +
        "  __typename\n" +
        "  id\n" +
        "  type\n" +
        "  confirmed\n" +
        "}"
    )

    /**
     * Must match the name in `query CheckSession` inside the document above.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): kotlin.String = "CheckSession"
    }
  }
}
