/*
 * Holds one user profile from a GraphQL response and converts it both ways with Apollo's reader
 * and writer API. Reading goes through the companion invoke(reader), which pulls each field by its
 * ResponseField descriptor. Writing goes through marshaller(), which emits the same descriptors in
 * the same order. The nested HasRoles object follows the same pattern and is read and written
 * inside the parent's pass. The RESPONSE_FIELDS arrays are the shared state: index positions in
 * the array, invoke and marshaller must line up, so adding or reordering a field means changing
 * all three together.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

data class UserProfileFragment(
    val __typename: String,
    val id: String,
    val name: String,
    val avatar: String?,
    val about: String?,
    val roi: Double,
    val winRate: Double,
    val rank: Int?,
    val subscribersCount: Int,
    val subscribedCount: Int,
    val balance: Double,
    val hasRoles: HasRoles?,
    val viewerHasPaidSubscription: Boolean,
    val viewerHasInFavorites: Boolean
) {
    /**
     * Returns a marshaller that writes each property against the descriptor at the matching index;
     * nothing is written until Apollo calls the lambda with a writer.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // The id descriptor is built with forCustomType, so this cast holds, and writing
            // through a CustomTypeField lets the writer apply the adapter for CustomType.ID.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(RESPONSE_FIELDS[2], name)
            writer.writeString(RESPONSE_FIELDS[3], avatar)
            writer.writeString(RESPONSE_FIELDS[4], about)
            writer.writeDouble(RESPONSE_FIELDS[5], roi)
            writer.writeDouble(RESPONSE_FIELDS[6], winRate)
            // rank is nullable and its descriptor is marked optional, so a null rank is written as
            // a null value.
            writer.writeInt(RESPONSE_FIELDS[7], rank)
            writer.writeInt(RESPONSE_FIELDS[8], subscribersCount)
            writer.writeInt(RESPONSE_FIELDS[9], subscribedCount)
            writer.writeDouble(RESPONSE_FIELDS[10], balance)
            // When hasRoles is null, the safe call passes null rather than a nested marshaller, so
            // the object field is written as null.
            writer.writeObject(RESPONSE_FIELDS[11], hasRoles?.marshaller())
            writer.writeBoolean(RESPONSE_FIELDS[12], viewerHasPaidSubscription)
            writer.writeBoolean(RESPONSE_FIELDS[13], viewerHasInFavorites)
        }
    }

    /**
     * Role flags nested under the profile; all five booleans and __typename are declared
     * non-optional in its descriptors.
     */
    data class HasRoles(
        val __typename: String,
        val moderator: Boolean,
        val pro: Boolean,
        val user: Boolean,
        val merchant: Boolean,
        val banned: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeBoolean(RESPONSE_FIELDS[1], moderator)
                writer.writeBoolean(RESPONSE_FIELDS[2], pro)
                writer.writeBoolean(RESPONSE_FIELDS[3], user)
                writer.writeBoolean(RESPONSE_FIELDS[4], merchant)
                writer.writeBoolean(RESPONSE_FIELDS[5], banned)
            }
        }

        companion object {
            /**
             * The order here fixes the indices that both marshaller and invoke in this class use,
             * separately from the parent's array.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("moderator", "moderator", null, false, null),
                ResponseField.forBoolean("pro", "pro", null, false, null),
                ResponseField.forBoolean("user", "user", null, false, null),
                ResponseField.forBoolean("merchant", "merchant", null, false, null),
                ResponseField.forBoolean("banned", "banned", null, false, null)
            )

            /**
             * Builds HasRoles from the reader for the nested object; it is reached from the
             * parent's readObject lambda.
             */
            operator fun invoke(reader: ResponseReader): HasRoles {
                return HasRoles(
                    __typename = reader.readString(RESPONSE_FIELDS[0]),
                    moderator = reader.readBoolean(RESPONSE_FIELDS[1]),
                    pro = reader.readBoolean(RESPONSE_FIELDS[2]),
                    user = reader.readBoolean(RESPONSE_FIELDS[3]),
                    merchant = reader.readBoolean(RESPONSE_FIELDS[4]),
                    banned = reader.readBoolean(RESPONSE_FIELDS[5])
                )
            }
        }
    }

    companion object {
        /**
         * The fourth argument of each factory marks whether the field may be null, and it agrees
         * with the Kotlin nullability of the matching property: for example, avatar is true with
         * String?, and name is false with String.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forString("avatar", "avatar", null, true, null),
            ResponseField.forString("about", "about", null, true, null),
            ResponseField.forDouble("roi", "roi", null, false, null),
            ResponseField.forDouble("winRate", "winRate", null, false, null),
            ResponseField.forInt("rank", "rank", null, true, null),
            ResponseField.forInt("subscribersCount", "subscribersCount", null, false, null),
            ResponseField.forInt("subscribedCount", "subscribedCount", null, false, null),
            ResponseField.forDouble("balance", "balance", null, false, null),
            ResponseField.forObject("hasRoles", "hasRoles", null, true, null),
            ResponseField.forBoolean("viewerHasPaidSubscription", "viewerHasPaidSubscription", null, false, null),
            ResponseField.forBoolean("viewerHasInFavorites", "viewerHasInFavorites", null, false, null)
        )

        /**
         * Reads every field in descriptor order and passes each by name to the constructor, so
         * argument order does not matter but the index does.
         */
        operator fun invoke(reader: ResponseReader): UserProfileFragment {
            return UserProfileFragment(
                __typename = reader.readString(RESPONSE_FIELDS[0]),
                id = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField) as String,
                name = reader.readString(RESPONSE_FIELDS[2]),
                avatar = reader.readString(RESPONSE_FIELDS[3]),
                about = reader.readString(RESPONSE_FIELDS[4]),
                roi = reader.readDouble(RESPONSE_FIELDS[5]),
                winRate = reader.readDouble(RESPONSE_FIELDS[6]),
                rank = reader.readInt(RESPONSE_FIELDS[7]),
                subscribersCount = reader.readInt(RESPONSE_FIELDS[8]),
                subscribedCount = reader.readInt(RESPONSE_FIELDS[9]),
                balance = reader.readDouble(RESPONSE_FIELDS[10]),
                hasRoles = reader.readObject(RESPONSE_FIELDS[11]) { HasRoles(it) },
                viewerHasPaidSubscription = reader.readBoolean(RESPONSE_FIELDS[12]),
                viewerHasInFavorites = reader.readBoolean(RESPONSE_FIELDS[13])
            )
        }
    }
}
