/*
 * Maps a team's entry in a match between a GraphQL response and typed values: an optional score
 * and penalty flag, plus a nested team object. Reading runs invoke → Team → Fragments →
 * TeamFragment, with each level pulling from the reader it is handed. marshaller walks the same
 * chain, writing through nested marshallers. Each class indexes its own RESPONSE_FIELDS, so read
 * and write positions must stay matched.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import kotlin.collections.listOf

data class TeamMatchFragment(
    val __typename: String,
    val team: Team,
    val score: Int?,
    val penaltyWin: Boolean?
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        // team is written as a nested object, and Team's marshaller supplies its inner fields.
        writer.writeObject(RESPONSE_FIELDS[1], this.team.marshaller())
        // score and penaltyWin are flagged optional in RESPONSE_FIELDS, so a null value passes
        // through on both read and write.
        writer.writeInt(RESPONSE_FIELDS[2], this.score)
        writer.writeBoolean(RESPONSE_FIELDS[3], this.penaltyWin)

    }

    companion object {
        operator fun invoke(reader: ResponseReader): TeamMatchFragment {
            // team is read with readObject, so Team's invoke gets a reader for that nested object
            // rather than for the match entry.
            return TeamMatchFragment(
                __typename = reader.readString(RESPONSE_FIELDS[0]),
                team = reader.readObject(RESPONSE_FIELDS[1]) { reader ->
                    Team(reader)
                },
                score = reader.readInt(RESPONSE_FIELDS[2]),
                penaltyWin = reader.readBoolean(RESPONSE_FIELDS[3])
            )
        }

        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("team", "team", null, false, null),
            ResponseField.forInt("score", "score", null, true, null),
            ResponseField.forBoolean("penaltyWin", "penaltyWin", null, true, null)
        )
    }

    data class Team(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this.__typename)
            // The fragment's fields go into the same writer as __typename, so the team object
            // carries id, name and logo directly rather than under a separate key.
            this.fragments.marshaller().marshal(writer)
        }

        companion object {
            operator fun invoke(reader: ResponseReader): Team {
                // Fragments is handed the same reader as Team, so TeamFragment reads id, name and
                // logo from the team object itself.
                return Team(
                    __typename = reader.readString(RESPONSE_FIELDS[0]),
                    fragments = Fragments(reader)
                )
            }

            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )
        }

        data class Fragments(val teamFragment: TeamFragment) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
                writer.writeFragment(this.teamFragment.marshaller())
            }

            companion object {
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        teamFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
                            TeamFragment(reader)
                        }
                    )
                }

                /**
                 * The fragment field carries a type condition naming Team, which ties TeamFragment
                 * to objects of that GraphQL type.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(
                        ResponseField.Condition.typeCondition(arrayOf("Team")))
                    )
                )
            }
        }
    }
}
