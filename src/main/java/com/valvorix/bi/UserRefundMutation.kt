/*
 * Defines an Apollo GraphQL mutation without arguments that requests userRefund, whose nested
 * profile is filled through the UserProfileFragment selection. Parsing runs from
 * responseFieldMapper into Data, then UserRefund, then Profile and its Fragments, each companion
 * invoke reading fields from a ResponseReader by the entries of its own RESPONSE_FIELDS array. The
 * marshallers walk the same tree back out to a ResponseWriter using those same field definitions.
 * The query text and operation name are built once in the outer companion object and shared by
 * every instance.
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
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserProfileFragment

/**
 * The variables type is plain Operation.Variables because the mutation takes no arguments, which
 * is why variables() hands back EMPTY_VARIABLES.
 */
class UserRefundMutation : Mutation<UserRefundMutation.Data, UserRefundMutation.Data, Operation.Variables> {
    /**
     * Returns a fixed identifier string, identical for every instance, that accompanies the text
     * from queryDocument.
     */
    override fun operationId(): String = "3d4cdf512aa87119ae13498e7d3ddbede9be608418a5bc55e1044f40bd5b0bae"

    /**
     * Both parse overloads delegate to parseResponse, passing scalar adapters only where the
     * caller supplies them.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * The raw and wrapped data types are the same class, so the parsed value is returned
     * unchanged, null included.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Parsing starts here: the mapper calls the Data companion invoke operator with the root
     * reader.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    data class Data(
        val userRefund: UserRefund?
    ) : Operation.Data {
        /**
         * When userRefund is null the safe call passes a null marshaller, so the field is written
         * as null instead of being skipped.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    it.writeObject(RESPONSE_FIELDS[0], userRefund?.marshaller())
                }

        companion object {
            /**
             * The true argument marks the field optional, matching the nullable userRefund
             * property.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                                    ResponseField.forObject("userRefund", "userRefund", null, true, null)
                                )

            /**
             * readObject hands a reader scoped to the nested object to the lambda, which builds
             * UserRefund from it.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                Data(
                        userRefund = readObject(RESPONSE_FIELDS[0]) { reader ->
                                UserRefund(reader)
                            }
                    )
            }
        }
    }

    /**
     * Both fields are declared non-optional in RESPONSE_FIELDS below, matching the non-null
     * properties.
     */
    data class UserRefund(
        val __typename: String,
        val profile: Profile
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    it.writeString(RESPONSE_FIELDS[0], __typename)
                    it.writeObject(RESPONSE_FIELDS[1], profile.marshaller())
                }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                                    ResponseField.forString("__typename", "__typename", null, false, null),
                                    ResponseField.forObject("profile", "profile", null, false, null)
                                )

            operator fun invoke(reader: ResponseReader): UserRefund = reader.run {
                    UserRefund(
                            __typename = readString(RESPONSE_FIELDS[0]),
                            profile = readObject(RESPONSE_FIELDS[1]) { reader ->
                                    Profile(reader)
                                }
                        )
                }
        }
    }

    data class Profile(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * The fragment marshaller writes to the same writer after __typename, so fragment fields
         * land beside it on the profile object rather than under a nested key.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    it.writeString(RESPONSE_FIELDS[0], __typename)
                    fragments.marshaller().marshal(it)
                }

        data class Fragments(
            val userProfileFragment: UserProfileFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                        // writeFragment emits the fragment's own fields directly into the current
                        // object.
                        it.writeFragment(userProfileFragment.marshaller())
                    }

            companion object {
                /**
                 * The type condition limits this fragment to objects whose __typename is
                 * UserProfile, so readFragment builds UserProfileFragment only for that type.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                                            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserProfile"))))
                                        )

                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                        Fragments(
                                userProfileFragment = readFragment(RESPONSE_FIELDS[0]) { reader ->
                                        UserProfileFragment(reader)
                                    }
                            )
                    }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                                    ResponseField.forString("__typename", "__typename", null, false, null),
                                    ResponseField.forString("__typename", "__typename", null, false, null)
                                )

            /**
             * Profile reads only the first entry for __typename, then passes the same reader, not
             * a nested one, to Fragments, so the fragment parses fields of this same profile
             * object.
             */
            operator fun invoke(reader: ResponseReader): Profile = reader.run {
                    Profile(
                            __typename = readString(RESPONSE_FIELDS[0]),
                            fragments = Profile.Fragments(reader)
                        )
                }
        }
    }

    companion object {
        /**
         * Minified once when the companion initialises; the fragment definition is sent with the
         * mutation because the profile selection spreads UserProfileFragment.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                    """
                    mutation UserRefund {
                      userRefund {
                        __typename
                        profile {
                          __typename
                          ...UserProfileFragment
                        }
                      }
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
                    """.trimIndent()
                )

        /**
         * Returns the same UserRefund name that the mutation text declares.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
                override fun name(): String = "UserRefund"
            }
    }
}
