/*
 * Defines the email-and-password authentication mutation for an Apollo GraphQL client: it carries
 * the two credentials, supplies the query text and operation name, and turns the server's reply
 * into typed objects. On the way out, the variables object writes email and password into the
 * request. On the way back, responseFieldMapper hands the reader to Data, which reads the
 * authByEmail object. AuthByEmail then reads its __typename and passes the same reader to
 * Fragments, which fills a UserAuthResultFragment. Each marshaller walks the same fields in the
 * same order, so a parsed Data can be written back out.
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
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserAuthResultFragment

data class AuthByEmailMutation(
  val email: String,
  val password: String
) : Mutation<AuthByEmailMutation.Data, AuthByEmailMutation.Data, Operation.Variables> {
    /**
     * Both parse overloads delegate to the parseResponse extension from the apollo package, so
     * this class holds no parsing logic of its own beyond the field mappers below.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data is both the raw and the wrapped type in the Mutation signature, so the value is
     * returned unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    override fun operationId(): String = "687e014515b49ccc24de4ec0587c0627142860e38692a80d2763c4a4c939febf"

    /**
     * Built during construction, after the primary-constructor properties are set, so email and
     * password are already available when the map or marshaller reads them.
     */
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Each call builds a fresh map, and it always holds exactly the two keys, whatever the
        // values are.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["email"] = email
            result["password"] = password
            return result
        }

        // Writes both variables as strings under the same names the query declares ($email,
        // $password), which the document marks non-null with String!.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeString("email", email)
                    writer.writeString("password", password)
                }
            }
        }
    }

    /**
     * Entry point for reading a response: the library calls map with a reader over the data
     * object, and map defers to Data.invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(reader: ResponseReader): Data {
                return Data.invoke(reader)
            }
        }
    }

    data class Data(
      val authByEmail: AuthByEmail
    ) : Operation.Data {
        /**
         * Inverse of invoke: writes authByEmail back under the one response field that invoke
         * reads.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer: ResponseWriter ->
                writer.writeObject(RESPONSE_FIELDS[0], authByEmail.marshaller())
            }
        }

        companion object {
            operator fun invoke(reader: ResponseReader): Data {
                val authByEmail = reader.readObject<AuthByEmail>(RESPONSE_FIELDS[0]) { reader ->
                    AuthByEmail.invoke(reader)
                }
                return Data(authByEmail = authByEmail
                )
            }

            /**
             * The argument map marks email and password as "Variable" kinds, so the library
             * resolves the field's arguments from this operation's variables rather than from
             * literals. The false flag makes authByEmail non-optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("authByEmail", "authByEmail", mapOf<String, Any>(
                    "email" to mapOf<String, Any>(
                    "kind" to "Variable",
                    "variableName" to "email"
                    ),
                    "password" to mapOf<String, Any>(
                    "kind" to "Variable",
                    "variableName" to "password"
                    )
                    ), false, null
                    )
            )
        }
    }

    data class AuthByEmail(
      val __typename: String,
      val fragments: Fragments
    ) {
        /**
         * Writes __typename first and then the fragment fields, matching the order in which invoke
         * reads them.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer: ResponseWriter ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            /**
             * __typename is read before the fragment, and the same reader is passed on to
             * Fragments, so the fragment reads from the same authByEmail object.
             */
            operator fun invoke(reader: ResponseReader): AuthByEmail {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val fragments = Fragments.invoke(reader)
                return AuthByEmail(__typename = __typename,
                        fragments = fragments
                )
            }

            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )
        }

        /**
         * Holds the fragment spread on authByEmail; the single UserAuthResultFragment carries the
         * session, profile, accounts and created fields the query asks for.
         */
        data class Fragments(
          val userAuthResultFragment: UserAuthResultFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer: ResponseWriter ->
                    writer.writeFragment(userAuthResultFragment.marshaller())
                }
            }

            companion object {
                operator fun invoke(reader: ResponseReader): Fragments {
                    val userAuthResultFragment = reader.readFragment<UserAuthResultFragment>(RESPONSE_FIELDS[0]) { reader ->
                        UserAuthResultFragment.invoke(reader)
                    }
                    return Fragments(userAuthResultFragment = userAuthResultFragment
                    )
                }

                /**
                 * The type condition ties this fragment to objects whose __typename is
                 * UserAuthResult, matching the query's "...UserAuthResultFragment on
                 * UserAuthResult".
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("UserAuthResult"))
                        )
                        )
                )
            }
        }
    }

    companion object {
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "AuthByEmail"
        }

        /**
         * trimMargin drops everything up to each "|", and ${'$'} emits a literal dollar sign
         * inside the raw string. Every fragment reached through UserAuthResultFragment is defined
         * in the same text, because the server needs all spread fragments in one document. minify
         * then collapses the whitespace before sending.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """mutation AuthByEmail(${'$'}email: String!, ${'$'}password: String!) {
  |  authByEmail(email: ${'$'}email, password: ${'$'}password) {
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
    }
}
