/*
 * Converts one forecast object of a GraphQL response to and from the ForecastFull data class. The
 * companion invoke reads scalars and three nested objects from a ResponseReader by position in
 * RESPONSE_FIELDS, and marshaller writes them back through a ResponseWriter at the same positions.
 * User, Odds and Match keep only their __typename plus a Fragments wrapper, which reads or writes
 * a shared fragment type inside that same object. The index order of RESPONSE_FIELDS is the
 * contract both directions share, so adding or moving a field means editing the array, invoke,
 * marshaller and the constructor together.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.BetState
import com.valvorix.bi.type.CustomType
import kotlin.collections.listOf

/**
 * Properties line up with RESPONSE_FIELDS entries by position; odds and description are the only
 * nullable ones, matching the two entries whose optional flag is true.
 */
data class ForecastFull(
        val __typename: String,
        val id: String,
        val user: User,
        val odds: Odds?,
        val match: Match,
        val name: String,
        val fullName: String,
        val amount: Double,
        val description: String?,
        val rate: Double,
        val ctime: Int,
        val state: BetState,
        val amountWin: Double,
        val likesCount: Int,
        val commentsCount: Int,
        val repeatsCount: Int,
        val sharesCount: Int,
        val sponsored: Boolean,
        val wasLiked: Boolean,
        val isClosed: Boolean,
        val isPaywalled: Boolean
) {
    /**
     * Writes each property at the same index invoke reads it from, so field names and order match
     * on a read-then-write round trip; nested objects are handed to their own marshallers.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because writeCustom takes a CustomTypeField while the array is typed
        // as plain ResponseField; it only holds while index 1 stays the forCustomType entry for
        // ID.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], user.marshaller())
        // When odds is null the safe call passes a null marshaller, so the optional odds field is
        // written as null instead of an object.
        writer.writeObject(RESPONSE_FIELDS[3], odds?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[4], match.marshaller())
        writer.writeString(RESPONSE_FIELDS[5], name)
        writer.writeString(RESPONSE_FIELDS[6], fullName)
        writer.writeDouble(RESPONSE_FIELDS[7], amount)
        writer.writeString(RESPONSE_FIELDS[8], description)
        writer.writeDouble(RESPONSE_FIELDS[9], rate)
        writer.writeInt(RESPONSE_FIELDS[10], ctime)
        // The enum goes out as its rawValue string, the same string form invoke hands to
        // BetState.safeValueOf when reading.
        writer.writeString(RESPONSE_FIELDS[11], state.rawValue)
        writer.writeDouble(RESPONSE_FIELDS[12], amountWin)
        writer.writeInt(RESPONSE_FIELDS[13], likesCount)
        writer.writeInt(RESPONSE_FIELDS[14], commentsCount)
        writer.writeInt(RESPONSE_FIELDS[15], repeatsCount)
        writer.writeInt(RESPONSE_FIELDS[16], sharesCount)
        writer.writeBoolean(RESPONSE_FIELDS[17], sponsored)
        writer.writeBoolean(RESPONSE_FIELDS[18], wasLiked)
        writer.writeBoolean(RESPONSE_FIELDS[19], isClosed)
        writer.writeBoolean(RESPONSE_FIELDS[20], isPaywalled)
    }

    /**
     * Nested user object whose own data is only __typename; everything else is carried by the
     * UserInfoFragment inside fragments.
     */
    data class User(
            val __typename: String,
            val fragments: User.Fragments
    ) {
        /**
         * __typename is written first, then Fragments writes the fragment's fields into this same
         * writer, so they sit flat beside __typename rather than under another key.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        /**
         * Holds the one fragment spread into User, kept apart so the fragment type can be read and
         * written as a unit.
         */
        data class Fragments(
                val userInfoFragment: UserInfoFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(userInfoFragment.marshaller())
            }

            companion object {
                /**
                 * The single entry carries a type condition naming User, which ties the fragment
                 * to objects with that __typename.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", listOf(
                                ResponseField.Condition.typeCondition(arrayOf("User"))))
                )

                /**
                 * Reads UserInfoFragment from the reader the enclosing User invoke is using; the
                 * lambda's reader parameter shadows the outer one and is the reader readFragment
                 * supplies.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                            userInfoFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                                UserInfoFragment.invoke(reader) })
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Called from ForecastFull.invoke through readObject, so the reader here is already
             * scoped to the user object.
             */
            operator fun invoke(reader: ResponseReader): User {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                // Fragments is read after __typename from the same reader, not through readObject,
                // because the fragment's fields live in this same object.
                val fragments = Fragments.invoke(reader)
                return User(__typename, fragments)
            }
        }
    }

    /**
     * Optional odds object built like User, wrapping an OddsFragment under an Odds type condition;
     * ForecastFull stores it as nullable because its field entry is marked optional.
     */
    data class Odds(
            val __typename: String,
            val fragments: Odds.Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(
                val oddsFragment: OddsFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(oddsFragment.marshaller())
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", listOf(
                                ResponseField.Condition.typeCondition(arrayOf("Odds"))))
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                            oddsFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                                OddsFragment.invoke(reader) })
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Same order as User.invoke: __typename first, then the fragment from the same reader.
             */
            operator fun invoke(reader: ResponseReader): Odds {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val fragments = Fragments.invoke(reader)
                return Odds(__typename, fragments)
            }
        }
    }

    /**
     * Required match object with the same shape as User, wrapping a MatchFragment under a Match
     * type condition.
     */
    data class Match(
            val __typename: String,
            val fragments: Match.Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            fragments.marshaller().marshal(writer)
        }

        data class Fragments(
                val matchFragment: MatchFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(matchFragment.marshaller())
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", listOf(
                                ResponseField.Condition.typeCondition(arrayOf("Match"))))
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                            matchFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                                MatchFragment.invoke(reader) })
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Same order as User.invoke: __typename first, then the fragment from the same reader.
             */
            operator fun invoke(reader: ResponseReader): Match {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val fragments = Fragments.invoke(reader)
                return Match(__typename, fragments)
            }
        }
    }

    companion object {
        /**
         * Index positions are the shared contract with invoke and marshaller: 0 is __typename, 1
         * is id, 2 to 4 are the nested objects, and 5 through 20 are the scalars, 21 entries in
         * all. The fourth argument is the optional flag, true only for odds and description.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forObject("user", "user", null, false, null),
                ResponseField.forObject("odds", "odds", null, true, null),
                ResponseField.forObject("match", "match", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("fullName", "fullName", null, false, null),
                ResponseField.forDouble("amount", "amount", null, false, null),
                ResponseField.forString("description", "description", null, true, null),
                ResponseField.forDouble("rate", "rate", null, false, null),
                ResponseField.forInt("ctime", "ctime", null, false, null),
                ResponseField.forEnum("state", "state", null, false, null),
                ResponseField.forDouble("amountWin", "amountWin", null, false, null),
                ResponseField.forInt("likesCount", "likesCount", null, false, null),
                ResponseField.forInt("commentsCount", "commentsCount", null, false, null),
                ResponseField.forInt("repeatsCount", "repeatsCount", null, false, null),
                ResponseField.forInt("sharesCount", "sharesCount", null, false, null),
                ResponseField.forBoolean("sponsored", "sponsored", null, false, null),
                ResponseField.forBoolean("wasLiked", "wasLiked", null, false, null),
                ResponseField.forBoolean("isClosed", "isClosed", null, false, null),
                ResponseField.forBoolean("isPaywalled", "isPaywalled", null, false, null)
        )

        /**
         * Builds a ForecastFull by reading all 21 entries in index order; each nested object gets
         * a reader scoped to it from readObject and is parsed by that type's invoke.
         */
        operator fun invoke(reader: ResponseReader): ForecastFull {
            val __typename = reader.readString(RESPONSE_FIELDS[0])
            // The ID custom type is read as a String, and the cast has the same reason as in
            // marshaller.
            val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
            // The lambda's reader parameter shadows the outer one; it is the nested reader
            // readObject passes in, so User.invoke sees only the user object's fields.
            val user = reader.readObject<User>(RESPONSE_FIELDS[2]) { reader ->
                User.invoke(reader) }
            val odds = reader.readObject<Odds>(RESPONSE_FIELDS[3]) { reader ->
                Odds.invoke(reader) }
            val match = reader.readObject<Match>(RESPONSE_FIELDS[4]) { reader ->
                Match.invoke(reader) }
            val name = reader.readString(RESPONSE_FIELDS[5])
            val fullName = reader.readString(RESPONSE_FIELDS[6])
            val amount = reader.readDouble(RESPONSE_FIELDS[7])
            val description = reader.readString(RESPONSE_FIELDS[8])
            val rate = reader.readDouble(RESPONSE_FIELDS[9])
            val ctime = reader.readInt(RESPONSE_FIELDS[10])
            // The state is read as a raw string and turned into BetState by safeValueOf, mirroring
            // the rawValue write in marshaller.
            val state = BetState.safeValueOf(reader.readString(RESPONSE_FIELDS[11]))
            val amountWin = reader.readDouble(RESPONSE_FIELDS[12])
            val likesCount = reader.readInt(RESPONSE_FIELDS[13])
            val commentsCount = reader.readInt(RESPONSE_FIELDS[14])
            val repeatsCount = reader.readInt(RESPONSE_FIELDS[15])
            val sharesCount = reader.readInt(RESPONSE_FIELDS[16])
            val sponsored = reader.readBoolean(RESPONSE_FIELDS[17])
            val wasLiked = reader.readBoolean(RESPONSE_FIELDS[18])
            val isClosed = reader.readBoolean(RESPONSE_FIELDS[19])
            val isPaywalled = reader.readBoolean(RESPONSE_FIELDS[20])
            // Arguments are positional and follow the constructor's parameter order, which matches
            // RESPONSE_FIELDS order; for example rate comes right after description, just as index
            // 9 follows 8.
            return ForecastFull(__typename, id, user, odds, match, name, fullName, amount, description,
                    rate, ctime, state, amountWin, likesCount, commentsCount, repeatsCount, sharesCount,
                    sponsored, wasLiked, isClosed, isPaywalled)
        }
    }
}
