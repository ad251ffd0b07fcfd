/*
 * Converts a GraphQL user-info fragment between Apollo's response reader and writer and Kotlin
 * data objects. Each companion's invoke reads fields through that companion's RESPONSE_FIELDS
 * array, and marshaller writes the same fields back through the same indices, so the array order,
 * the reads and the writes must stay aligned. The betsForm list is handled by the nested BetsForm
 * class, which keeps its own field array.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.BetsFormItemState
import com.valvorix.bi.type.CustomType

/**
 *  Fragment for account info
 */
data class UserInfoFragment(
    val __typename: String,
    val id: String,
    val name: String,
    val roi: Double,
    val avatar: String?,
    val winRate: Double,
    val betsForm: List<BetsForm>
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because writeCustom accepts only a CustomTypeField; it holds while
        // the entry at index 1 is the one built with forCustomType and CustomType.ID.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], name)
        writer.writeDouble(RESPONSE_FIELDS[3], roi)
        writer.writeString(RESPONSE_FIELDS[4], avatar)
        writer.writeDouble(RESPONSE_FIELDS[5], winRate)
        writer.writeList(RESPONSE_FIELDS[6], betsForm, object :
            ResponseWriter.ListWriter<BetsForm> {
            override fun write(
                list: MutableList<BetsForm>?,
                listItemWriter: ResponseWriter.ListItemWriter
            ) {
                // A null list writes no items; each present item writes itself through its own
                // marshaller.
                if (list != null) {
                    for (item in list) {
                        listItemWriter.writeObject(item?.marshaller())
                    }
                }
            }
        })
    }

    /**
     *  Single entry of the user's bets form
     */
    data class BetsForm(
        val __typename: String,
        val state: BetsFormItemState
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // The enum is written as its raw string, mirroring invoke, which reads a string and
            // maps it back through BetsFormItemState.safeValueOf.
            writer.writeString(RESPONSE_FIELDS[1], state.rawValue)
        }

        companion object {
            operator fun invoke(reader: ResponseReader): BetsForm = reader.run {
                BetsForm(
                    __typename = readString(RESPONSE_FIELDS[0]),
                    state = readString(RESPONSE_FIELDS[1]).let { BetsFormItemState.safeValueOf(it) }
                )
            }

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forEnum("state", "state", null, false, null)
            )
        }
    }

    companion object {
        /**
         * Builds the fragment from the reader field by field; readList turns each list item object
         * into a BetsForm through that class's own invoke.
         */
        operator fun invoke(reader: ResponseReader): UserInfoFragment = reader.run {
            UserInfoFragment(
                __typename = readString(RESPONSE_FIELDS[0]),
                id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
                name = readString(RESPONSE_FIELDS[2]),
                roi = readDouble(RESPONSE_FIELDS[3]),
                avatar = readString(RESPONSE_FIELDS[4]),
                winRate = readDouble(RESPONSE_FIELDS[5]),
                betsForm = readList<BetsForm>(RESPONSE_FIELDS[6]) { listItemReader ->
                    listItemReader.readObject<BetsForm> { BetsForm(it) }
                }
            )
        }

        /**
         * Only avatar passes true as the fourth argument, marking it optional to match its
         * nullable property; every other field here passes false.
         */
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forDouble("roi", "roi", null, false, null),
            ResponseField.forString("avatar", "avatar", null, true, null),
            ResponseField.forDouble("winRate", "winRate", null, false, null),
            ResponseField.forList("betsForm", "betsForm", null, false, null )
        )
    }
}
