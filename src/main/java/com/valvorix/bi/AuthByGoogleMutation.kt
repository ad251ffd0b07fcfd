/*
 * Defines a GraphQL mutation for the Apollo client that sends a token and receives a result with
 * session, profile, accounts and created fields. The client sends QUERY_DOCUMENT with the token
 * taken from the variables object. It reads the response through responseFieldMapper, which
 * descends from Data to AuthByGoogle to Fragments and hands the shared object to
 * UserAuthResultFragment. Each marshaller walks the same tree in the same order to write a Data
 * back out. The only per-instance state is the token; the field tables and query text live in
 * companion objects shared by every instance.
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
import com.valvorix.bi.fragment.UserAuthResultFragment
import kotlin.jvm.Transient

@Suppress("NAME_SHADOWING", "unused", "CAST_NEVER_SUCCEEDS", "UNUSED_VARIABLE",
 "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
/**
 * The token is a non-null String, matching the String! type that the query declares for $token.
 */
class AuthByGoogleMutation(val token: String) :
    Mutation<AuthByGoogleMutation.Data, AuthByGoogleMutation.Data, Operation.Variables> {

    override fun operationId(): String  = OPERATION_ID

    /**
     * Both parse overloads delegate to the parseResponse extension, one with caller-supplied
     * scalar adapters and one without.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String  = QUERY_DOCUMENT

    /**
     * Data is both the operation's data type and its wrapped type, so the value passes through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Marked transient so the anonymous variables object, which captures the enclosing instance,
     * is skipped by Java serialization.
     */
    @Transient
    private val variables : Operation.Variables = object : Operation.Variables() {

        // Builds a fresh map on each call, so callers that mutate the result do not affect later
        // calls.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["token"] = token
            return result
        }

        // Writes the same single entry as valueMap; the key "token" must match both $token in the
        // query and the variableName in Data's field arguments.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
            writer ->
            writer.writeString("token", token)
        }
    }

    override fun variables(): Operation.Variables  = variables

    override fun name(): OperationName  = OPERATION_NAME

    /**
     * Apollo calls this with a reader positioned on the response's data object, and the work goes
     * to Data's invoke operator.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data>  = ResponseFieldMapper {
        reader -> com.valvorix.bi.AuthByGoogleMutation.Data.invoke(reader)
    }

    companion object {
        val OPERATION_ID: String = "c99c17c5b7066ea84d03005ecb75038be159a9b464066077423abce4c09f0de1"

        /**
         * The backslash before each dollar sign stops Kotlin string templates, so $token reaches
         * the server literally. The minifier collapses the whitespace of this readable text. All
         * four fragment definitions are included because the operation spreads
         * UserAuthResultFragment, which spreads the other three.
         */
        val QUERY_DOCUMENT: String = /**
         * mutation AuthByGoogle($token: String!) {
         *   authByGoogle(token: $token) {
         *     __typename
         *     ...UserAuthResultFragment
         *   }
         * }
         * fragment UserAuthResultFragment on UserAuthResult {
         *   __typename
         *   session {
         *     __typename
         *     ...UserSessionFragment
         *   }
         *   profile {
         *     __typename
         *     ...UserProfileFragment
         *   }
         *   accounts {
         *     __typename
         *     ...UserAccountFragment
         *   }
         *   created
         * }
         * fragment UserSessionFragment on UserSession {
         *   __typename
         *   userID
         *   token
         * }
         * fragment UserProfileFragment on UserProfile {
         *   __typename
         *   id
         *   name
         *   avatar
         *   about
         *   roi
         *   winRate
         *   rank
         *   subscribersCount
         *   subscribedCount
         *   balance
         *   hasRoles {
         *     __typename
         *     moderator
         *     pro
         *     user
         *     merchant
         *     banned
         *   }
         *   viewerHasPaidSubscription
         *   viewerHasInFavorites
         * }
         * fragment UserAccountFragment on UserAccount {
         *   __typename
         *   id
         *   type
         *   confirmed
         * }
         */
      QueryDocumentMinifier.minify(
      "mutation AuthByGoogle(\$token: String!) {\n" +
          "  authByGoogle(token: \$token) {\n" +
          "    __typename\n" +
          "    ...UserAuthResultFragment\n" +
          "  }\n" +
          "}\n" +
          "fragment UserAuthResultFragment on UserAuthResult {\n" +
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
          "  created\n" +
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
         * Returns the same name as the operation declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String  = "AuthByGoogle"
        }
    }

    /**
     * Root of the parsed response, holding the single non-null authByGoogle object.
     */
    data class Data(
      val authByGoogle: AuthByGoogle
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeObject(RESPONSE_FIELDS[0], authByGoogle.marshaller())
        }

        companion object {
            /**
             * The argument map records that token comes from the operation variable named token
             * rather than a literal. The false marks the field as non-optional, and the null means
             * it has no conditions.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
            arrayOf(
                ResponseField.forObject("authByGoogle", "authByGoogle",
                mapOf<String, Any>(
                    "token" to mapOf<String, Any>(
                    "kind" to "Variable",
                    "variableName" to "token"
                    )), false, null)
            )

            /**
             * Reads the authByGoogle object with the field above, then builds its nested value
             * with AuthByGoogle's invoke operator.
             */
            operator fun invoke(reader: ResponseReader): com.valvorix.bi.AuthByGoogleMutation.Data =
            com.valvorix.bi.AuthByGoogleMutation.Data(
                authByGoogle = reader.readObject<AuthByGoogle>(RESPONSE_FIELDS[0]) {
                    reader ->
                    com.valvorix.bi.AuthByGoogleMutation.AuthByGoogle.invoke(reader)
                }
            )
        }
    }

    /**
     * Pairs the object's __typename with the fragment data read from the same JSON object.
     */
    data class AuthByGoogle(
      val __typename: String,
      val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Writes __typename first, then lets the fragment write its fields into the same
            // writer, mirroring the order in which invoke reads them.
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(
          val userAuthResultFragment: UserAuthResultFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                writer ->
                writer.writeFragment(userAuthResultFragment.marshaller())
            }

            companion object {
                /**
                 * The type condition ties this fragment read to the UserAuthResult type, the type
                 * that UserAuthResultFragment is declared on.
                 */
                private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
                arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf<ResponseField.Condition>(
                        ResponseField.Condition.typeCondition(arrayOf<String>("UserAuthResult"))))
                )

                operator fun invoke(reader: ResponseReader):
                    com.valvorix.bi.AuthByGoogleMutation.AuthByGoogle.Fragments {
                    // The fragment is read from the same reader as its parent, so its fields come
                    // from the authByGoogle object itself and not from a nested one.
                    val userAuthResultFragment =
                        reader.readFragment<UserAuthResultFragment>(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<UserAuthResultFragment> {
                        override fun read(reader: ResponseReader): UserAuthResultFragment  = UserAuthResultFragment.invoke(reader)
                        })
                    return Fragments(
                        userAuthResultFragment = userAuthResultFragment
                    )
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
            arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader):
                com.valvorix.bi.AuthByGoogleMutation.AuthByGoogle {
                // __typename is read first, so it is available before the fragment fields are
                // read.
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                // Passes the same reader on, so the fragment's fields are read from this object
                // rather than from a child object.
                val fragments = com.valvorix.bi.AuthByGoogleMutation.AuthByGoogle.Fragments.invoke(reader)
                return AuthByGoogle(
                    __typename = __typename,
                    fragments = fragments
                )
            }
        }
    }
}
