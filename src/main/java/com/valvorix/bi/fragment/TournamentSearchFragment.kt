/*
 * Reads and writes the TournamentSearchFragment selection of a Tournament. It has the same id,
 * name, countries and logo as TournamentFragment, plus viewerHasInFavorites. Its Country has the
 * same shape as TournamentFragment.Country but is a separate class, so values from the two
 * fragments do not mix without conversion. The outer class and Country each pair a companion
 * invoke with a marshaller over their own RESPONSE_FIELDS table, so a field added to one side must
 * be added at the same index on the other and in FRAGMENT_DEFINITION.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.valvorix.bi.type.CustomType

data class TournamentSearchFragment(
    val __typename: String,
    val id: String,
    val name: String,
    val countries: List<Country>,
    val logo: String?,
    val viewerHasInFavorites: Boolean
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], name)
        // The value?. guard covers the nullable list passed to the callback; each country is
        // written as an object by its own marshaller, in list order.
        writer.writeList(RESPONSE_FIELDS[3], countries) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
        writer.writeString(RESPONSE_FIELDS[4], logo)
        // Index 5 here matches the read in invoke; the boolean comes after logo in both places.
        writer.writeBoolean(RESPONSE_FIELDS[5], viewerHasInFavorites)
    }

    /**
     * A country of this search result, kept apart from TournamentFragment.Country although both
     * hold the same fields.
     */
    data class Country(
        val __typename: String,
        val id: String,
        val name: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(RESPONSE_FIELDS[2], name)
        }

        companion object {
            /**
             * Within Country this table shadows the outer RESPONSE_FIELDS, so index 2 here is
             * name, while the outer table's index 2 is the tournament's name.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forString("name", "name", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Country = Country(
                __typename = reader.readString(RESPONSE_FIELDS[0]),
                id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
                name = reader.readString(RESPONSE_FIELDS[2])
            )
        }
    }

    companion object {
        const val FRAGMENT_DEFINITION: String = "fragment TournamentSearchFragment on Tournament {\n" +
            "  __typename\n" +
            "  id\n" +
            "  name\n" +
            "  countries {\n" +
            "    __typename\n" +
            "    id\n" +
            "    name\n" +
            "  }\n" +
            "  logo\n" +
            "  viewerHasInFavorites\n" +
            "}"

        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forList("countries", "countries", null, false, null),
            ResponseField.forString("logo", "logo", null, true, null),
            ResponseField.forBoolean("viewerHasInFavorites", "viewerHasInFavorites", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): TournamentSearchFragment = TournamentSearchFragment(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
            name = reader.readString(RESPONSE_FIELDS[2]),
            countries = reader.readList<Country>(RESPONSE_FIELDS[3]) { item ->
                item.readObject<Country> { Country(it) }
            },
            logo = reader.readString(RESPONSE_FIELDS[4]),
            viewerHasInFavorites = reader.readBoolean(RESPONSE_FIELDS[5])
        )
    }
}
