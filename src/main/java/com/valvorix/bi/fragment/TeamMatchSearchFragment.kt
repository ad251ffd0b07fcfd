/*
 * Maps one team's entry in a match search result between a GraphQL response and Kotlin objects.
 * The companion invoke functions read fields from a ResponseReader, and the marshaller functions
 * write them back in the same order. The nested Team reads its own __typename and then passes the
 * same reader to Fragments. So the team's TeamSearchFragment fields come from the team object
 * itself, not from a further nested object.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader

data class TeamMatchSearchFragment(
    val __typename: String,
    val team: Team,
    val score: Int?,
    val penaltyWin: Boolean?
) {
    /**
     * Writes the four fields at the same RESPONSE_FIELDS indexes that invoke reads them from;
     * score and penaltyWin may be written as null because those fields are declared optional.
     */
    fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        it.writeObject(RESPONSE_FIELDS[1], team.marshaller())
        it.writeInt(RESPONSE_FIELDS[2], score)
        it.writeBoolean(RESPONSE_FIELDS[3], penaltyWin)
    }

    data class Team(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller() = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            // Passes the same writer to the fragment marshaller, so the fragment's fields land
            // beside __typename in the team object instead of under a child key.
            fragments.marshaller().marshal(it)
        }

        data class Fragments(
            val teamSearchFragment: TeamSearchFragment
        ) {
            fun marshaller() = ResponseFieldMarshaller {
                it.writeFragment(teamSearchFragment.marshaller())
            }

            companion object {
                /**
                 * The single entry carries a type condition on Team, which ties the fragment read
                 * to objects whose __typename is Team.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(
                        ResponseField.Condition.typeCondition(arrayOf("Team"))
                    ))
                )

                operator fun invoke(reader: ResponseReader) =
                    Fragments(
                        reader.readFragment<TeamSearchFragment>(RESPONSE_FIELDS[0]) { TeamSearchFragment(it) }
                    )
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Team {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                // Reads the fragment from the same reader right after __typename, which is why
                // Fragments takes the reader rather than a nested object.
                val fragments = Fragments(reader)
                return Team(
                    __typename,
                    fragments
                )
            }
        }
    }

    companion object {
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("team", "team", null, false, null),
            ResponseField.forInt("score", "score", null, true, null),
            ResponseField.forBoolean("penaltyWin", "penaltyWin", null, true, null)
        )

        operator fun invoke(reader: ResponseReader): TeamMatchSearchFragment {
            val __typename = reader.readString(RESPONSE_FIELDS[0])
            val team = reader.readObject<Team>(RESPONSE_FIELDS[1]) { Team(it) }
            val score = reader.readInt(RESPONSE_FIELDS[2])
            val penaltyWin = reader.readBoolean(RESPONSE_FIELDS[3])
            return TeamMatchSearchFragment(
                __typename,
                team,
                score,
                penaltyWin
            )
        }
    }
}
