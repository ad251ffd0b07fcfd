/*
 * Defines a GraphQL mutation that sends one token string and reads back an authByFacebook object
 * that carries a UserAuthResultFragment. The outer class supplies the variables, the minified
 * query text, the operation name and id, and a response mapper. Parsing runs top-down from Data
 * through AuthByFacebook to Fragments, and each level reads its fields through a ResponseReader
 * using its own RESPONSE_FIELDS array. Marshalling walks the same chain to write the object back
 * out. Two mutations are equal, and hash alike, exactly when their tokens match.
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
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserAuthResultFragment

class AuthByFacebookMutation(val token: String) : Mutation<AuthByFacebookMutation.Data, AuthByFacebookMutation.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {

        // Builds a fresh map on each call with the single key token, matching the $token variable
        // declared in QUERY_DOCUMENT.
        override fun valueMap(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            result["token"] = token
            return result
        }

        // Writes the same token under the name token, so the marshalled input agrees with
        // valueMap.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
                    writer.writeString("token", token)
                }
    }

    /**
     * Each response is turned into Data by Data.invoke, which starts the nested read chain.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { Data.invoke(it) }
    }

    /**
     * The response data and the wrapped type are the same class here, so the value passes through
     * unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun operationId(): String = "527df0d5ee0d0635d871c43caa8148e2315a8882557cca5b071a9d79088b0024"

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Equality ignores the variables field and compares only token; hashCode below follows the
     * same rule, so equal mutations hash alike.
     */
    override fun equals(other: Any?): Boolean = this === other ||
            (other is AuthByFacebookMutation && token == other.token)

    override fun hashCode(): Int = token.hashCode()

    override fun toString(): String = "AuthByFacebookMutation(token=$token)"

    data class Data(val authByFacebook: AuthByFacebook) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], authByFacebook.marshaller())
            }
        }

        companion object {
            /**
             * The authByFacebook field is declared non-nullable (false), and its token argument
             * refers by name to the operation variable rather than a literal, so its value comes
             * from variables when the mutation runs.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject("authByFacebook", "authByFacebook", mapOf<String, Any>(
                    "token" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "token"
                    )
                ), false, null)
            )

            operator fun invoke(reader: ResponseReader): Data {
                // Reads the single object field and builds AuthByFacebook from the nested reader;
                // the Data constructor takes a non-null AuthByFacebook.
                return Data(reader.readObject(RESPONSE_FIELDS[0]
                ) {
                    AuthByFacebook.invoke(it)
                })
            }
        }
    }

    data class AuthByFacebook(val __typename: String,
                              val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The fragment writes its fields into the same writer after __typename, so the
                // output object stays flat rather than being nested under a fragments key.
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(val userAuthResultFragment: UserAuthResultFragment) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(userAuthResultFragment.marshaller())
                }
            }

            companion object {
                /**
                 * The type condition limits the fragment read to objects whose __typename is
                 * UserAuthResult.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(
                        ResponseField.Condition.typeCondition(arrayOf<String>("UserAuthResult"))))
                )

                /**
                 * readFragment is given the type-conditioned field, and its result is passed to
                 * Fragments, whose constructor requires a non-null UserAuthResultFragment.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val userAuthResultFragment = reader.readFragment<UserAuthResultFragment>(
                        RESPONSE_FIELDS[0]) {
                        UserAuthResultFragment.invoke(
                            it
                        )
                    }
                    return Fragments(
                        userAuthResultFragment
                    )
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null))

            /**
             * __typename is read first, then Fragments reads from the same reader, following the
             * query's selection order of __typename before the fragment spread.
             */
            operator fun invoke(reader: ResponseReader): AuthByFacebook {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val fragments = Fragments(reader)
                return AuthByFacebook(
                    __typename,
                    fragments
                )
            }
        }
    }

    companion object {
        /**
         * Minified once when the companion object loads. The text includes every fragment that
         * UserAuthResultFragment spreads, because GraphQL requires each spread fragment to be
         * defined in the same document.
         */
        private val QUERY_DOCUMENT : String = QueryDocumentMinifier.minify(
            """mutation AuthByFacebook(${'$'}token: String!) {
  authByFacebook(token: ${'$'}token) {
    __typename
    ...UserAuthResultFragment
  }
}
fragment UserAuthResultFragment on UserAuthResult {
  __typename
  session {
    __typename
    ...UserSessionFragment
  }
  profile {
    __typename
    ...UserProfileFragment
  }
  accounts {
    __typename
    ...UserAccountFragment
  }
  created
}
fragment UserSessionFragment on UserSession {
  __typename
  userID
  token
}
fragment UserProfileFragment on UserProfile {
  __typename
  id
  name
  avatar
  about
  roi
  winRate
  rank
  subscribersCount
  subscribedCount
  balance
  hasRoles {
    __typename
    moderator
    pro
    user
    merchant
    banned
  }
  viewerHasPaidSubscription
  viewerHasInFavorites
}
fragment UserAccountFragment on UserAccount {
  __typename
  id
  type
  confirmed
}"""
        )

        /**
         * The returned name matches the mutation name declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "AuthByFacebook"
        }
    }
}
