/*
 * Apollo model of the MatchFragment GraphQL fragment. The companion invoke reads a Match field by
 * field from a ResponseReader, and marshaller writes the fields back in the same order. Both work
 * through RESPONSE_FIELDS by index, so each index, field definition, constructor argument and
 * writer call must stay in step. Team and Tournament have their own reader and marshaller, which
 * handle __typename and pass the remaining fields to TeamMatchFragment or TournamentFragment.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.valvorix.bi.type.CustomType
import com.valvorix.bi.type.MatchState

/**
 * One match as forecasts and bets carry it: MatchSearchFragment without odds and favourites, its
 * teams spreading TeamMatchFragment and its tournament TournamentFragment.
 */
data class MatchFragment(
    val __typename: String,
    val id: String,
    val startTime: Int,
    val minute: Int?,
    val minuteExtra: Int?,
    val stageName: String?,
    val betsCount: Int,
    val awayTeam: Team,
    val homeTeam: Team,
    val state: MatchState,
    val tournament: Tournament
) {
    /**
     * Each property goes to the field at the index invoke reads it from. The nullable minute,
     * minuteExtra and stageName are written as null when absent.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast relies on index 1 being declared with forCustomType and CustomType.ID, so that
        // the id goes through that scalar adapter.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeInt(RESPONSE_FIELDS[2], startTime)
        writer.writeInt(RESPONSE_FIELDS[3], minute)
        writer.writeInt(RESPONSE_FIELDS[4], minuteExtra)
        writer.writeString(RESPONSE_FIELDS[5], stageName)
        writer.writeInt(RESPONSE_FIELDS[6], betsCount)
        writer.writeObject(RESPONSE_FIELDS[7], awayTeam.marshaller())
        writer.writeObject(RESPONSE_FIELDS[8], homeTeam.marshaller())
        // The enum is written as its rawValue string; invoke turns that string back into a
        // MatchState with safeValueOf.
        writer.writeString(RESPONSE_FIELDS[9], state.rawValue)
        writer.writeObject(RESPONSE_FIELDS[10], tournament.marshaller())
    }

    /**
     * A home or away team: its __typename with the TeamMatchFragment fields beside it.
     */
    data class Team(val __typename: String, val fragments: Fragments) {
        /**
         * Team writes __typename, then the TeamMatchFragment fields at the same level rather than
         * as a nested object.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(TYPENAME, __typename)
            writer.writeFragment(fragments.teamMatchFragment.marshaller())
        }

        data class Fragments(val teamMatchFragment: TeamMatchFragment)

        companion object {
            /**
             * A fragment field with a TeamMatch type condition; invoke reads TeamMatchFragment
             * through it.
             */
            private val FRAGMENT = ResponseField.forFragment("__typename", "__typename",
                listOf(ResponseField.Condition.typeCondition(arrayOf("TeamMatch"))))

            /**
             * Builds a Team from the nested reader that readObject passes in for awayTeam or
             * homeTeam.
             */
            operator fun invoke(reader: ResponseReader): Team = Team(
                reader.readString(TYPENAME),
                Fragments(reader.readFragment<TeamMatchFragment>(FRAGMENT) { TeamMatchFragment(it) })
            )
        }
    }

    /**
     * Tournament has the same shape as Team, but spreads TournamentFragment under a Tournament
     * type condition.
     */
    data class Tournament(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(TYPENAME, __typename)
            writer.writeFragment(fragments.tournamentFragment.marshaller())
        }

        data class Fragments(val tournamentFragment: TournamentFragment)

        companion object {
            private val FRAGMENT = ResponseField.forFragment("__typename", "__typename",
                listOf(ResponseField.Condition.typeCondition(arrayOf("Tournament"))))

            operator fun invoke(reader: ResponseReader): Tournament = Tournament(
                reader.readString(TYPENAME),
                Fragments(reader.readFragment<TournamentFragment>(FRAGMENT) { TournamentFragment(it) })
            )
        }
    }

    companion object {
        /**
         * GraphQL source of the fragment. Its fields and their order match RESPONSE_FIELDS, and
         * its nested spreads name TeamMatchFragment and TournamentFragment.
         */
        const val FRAGMENT_DEFINITION: String = "fragment MatchFragment on Match {\n" +
            "  __typename\n" +
            "  id\n" +
            "  startTime\n" +
            "  minute\n" +
            "  minuteExtra\n" +
            "  stageName\n" +
            "  betsCount\n" +
            "  awayTeam {\n" +
            "    __typename\n" +
            "    ...TeamMatchFragment\n" +
            "  }\n" +
            "  homeTeam {\n" +
            "    __typename\n" +
            "    ...TeamMatchFragment\n" +
            "  }\n" +
            "  state\n" +
            "  tournament {\n" +
            "    __typename\n" +
            "    ...TournamentFragment\n" +
            "  }\n" +
            "}"

        /**
         * This private field is shared by the top level and by the nested Team and Tournament,
         * which can reach it because they are nested classes.
         */
        private val TYPENAME = ResponseField.forString("__typename", "__typename", null, false, null)

        /**
         * The fourth argument marks a field as nullable; only minute, minuteExtra and stageName
         * are, matching the Int? and String? properties.
         */
        private val RESPONSE_FIELDS = arrayOf(
            TYPENAME,
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forInt("startTime", "startTime", null, false, null),
            ResponseField.forInt("minute", "minute", null, true, null),
            ResponseField.forInt("minuteExtra", "minuteExtra", null, true, null),
            ResponseField.forString("stageName", "stageName", null, true, null),
            ResponseField.forInt("betsCount", "betsCount", null, false, null),
            ResponseField.forObject("awayTeam", "awayTeam", null, false, null),
            ResponseField.forObject("homeTeam", "homeTeam", null, false, null),
            ResponseField.forEnum("state", "state", null, false, null),
            ResponseField.forObject("tournament", "tournament", null, false, null)
        )

        /**
         * Nested objects are read through readObject, which gives each lambda a reader for that
         * object; the state string goes through MatchState.safeValueOf.
         */
        operator fun invoke(reader: ResponseReader): MatchFragment = MatchFragment(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
            startTime = reader.readInt(RESPONSE_FIELDS[2]),
            minute = reader.readInt(RESPONSE_FIELDS[3]),
            minuteExtra = reader.readInt(RESPONSE_FIELDS[4]),
            stageName = reader.readString(RESPONSE_FIELDS[5]),
            betsCount = reader.readInt(RESPONSE_FIELDS[6]),
            awayTeam = reader.readObject<Team>(RESPONSE_FIELDS[7]) { Team(it) },
            homeTeam = reader.readObject<Team>(RESPONSE_FIELDS[8]) { Team(it) },
            state = MatchState.safeValueOf(reader.readString(RESPONSE_FIELDS[9])),
            tournament = reader.readObject<Tournament>(RESPONSE_FIELDS[10]) { Tournament(it) }
        )
    }
}
