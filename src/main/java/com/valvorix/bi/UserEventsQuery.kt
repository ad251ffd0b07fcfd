/*
 * Defines a GraphQL query with no variables that fetches the current `userEvents` object and its
 * list of events, each expanded through the `ForecastFull` fragment. Raw responses go through the
 * shared `parseResponse` helper. That helper drives `responseFieldMapper`, which builds `Data`,
 * then `UserEvents`, then one `Event` per list item, and finally each event's `Fragments` from the
 * same `ResponseReader`. Each model's `marshaller` writes the same fields back out in the same
 * order. The response-field arrays in the companions must stay aligned with the selection set in
 * `QUERY_DOCUMENT`, since reading is done by index into those arrays.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.ForecastFull

/**
 * Uses `Data` for both the raw and wrapped data types, so no conversion step sits between parsing
 * and the caller.
 */
class UserEventsQuery : Query<UserEventsQuery.Data, UserEventsQuery.Data, Operation.Variables> {
    override fun operationId(): String {
        // A constant identifier returned on every call. It is not derived from `QUERY_DOCUMENT`
        // here, so editing the query text leaves this value unchanged.
        return "b0335559f91df964b2ba730d61d95dfc482b596a29b85bb43c77ca49051f4570"
    }

    /**
     * Delegates to the shared `parseResponse` extension, passing the caller's scalar adapters for
     * any custom scalar types inside the fragments.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    /**
     * Same delegation without explicit adapters, for callers that have no custom scalar mapping to
     * supply.
     */
    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * The document declares no parameters, so the library's shared empty-variables instance is
     * returned.
     */
    override fun variables(): Operation.Variables {
        return Operation.EMPTY_VARIABLES
    }

    /**
     * A new anonymous mapper is created on each call. It holds no state and simply hands the
     * reader to `Data`.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(reader: ResponseReader): Data {
                // Resolves to the companion's `operator fun invoke`, not the constructor, because
                // the constructor takes a `UserEvents` rather than a reader.
                return Data(reader)
            }
        }
    }

    /**
     * Identity mapping, which is possible because the wrapped and raw data types are the same
     * class.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    /**
     * Root of the response. `userEvents` is non-nullable to match the field's `optional = false`
     * declaration below.
     */
    data class Data(
        val userEvents: UserEvents
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            // Nests the `UserEvents` marshaller under the `userEvents` key, so serialization walks
            // down the same tree that parsing built.
            return ResponseFieldMarshaller { writer -> writer.writeObject(RESPONSE_FIELDS[0], userEvents.marshaller()) }
        }

        companion object {
            /**
             * The fourth argument marks the field as non-optional, and no type conditions are
             * attached.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("userEvents", "userEvents", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        userEvents = reader.readObject(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<UserEvents> {
                            override fun read(reader: ResponseReader): UserEvents {
                                return UserEvents.invoke(reader)
                            }
                        })
                )
            }
        }
    }

    /**
     * Holds the server's `__typename` alongside the parsed list of events.
     */
    data class UserEvents(
        val __typename: String,
        val events: List<Event>
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // A null list writes no items, and a null element is written as a null object
                // through the safe call on `event`.
                writer.writeList(RESPONSE_FIELDS[1], events, object : ResponseWriter.ListWriter<Event> {
                    override fun write(list: List<Event?>?, listItemWriter: ResponseWriter.ListItemWriter) {
                        if (list != null) {
                            for (event in list) {
                                listItemWriter.writeObject(event?.marshaller())
                            }
                        }
                    }
                })
            }
        }

        companion object {
            /**
             * Index 0 is `__typename` and index 1 is `events`; `invoke` and `marshaller` both
             * depend on this order.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forList("events", "events", null, false, null)
            )

            /**
             * For example, `{"__typename":"U","events":[{"__typename":"Bet",...}]}` yields
             * `UserEvents("U", [Event("Bet", Fragments(ForecastFull(...)))])`.
             */
            operator fun invoke(reader: ResponseReader): UserEvents {
                return UserEvents(
                        __typename = reader.readString(RESPONSE_FIELDS[0]),
                        events = reader.readList(RESPONSE_FIELDS[1], object : ResponseReader.ListReader<Event> {
                            // Each list item is a JSON object, so it is read through a nested
                            // object reader that builds an `Event` from that item's fields.
                            override fun read(reader: ResponseReader.ListItemReader): Event {
                                return reader.readObject(object : ResponseReader.ObjectReader<Event> {
                                    override fun read(reader: ResponseReader): Event {
                                        return Event.invoke(reader)
                                    }
                                })
                            }
                        })
                )
            }
        }
    }

    /**
     * The event's own fields are limited to `__typename`; everything else arrives through the
     * fragment spread and lives in `fragments`.
     */
    data class Event(
        val __typename: String,
        val fragments: Fragments
    ) {

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // Fragment fields are written into the same writer as `__typename` rather than
                // under a nested key, mirroring how the spread flattens them into the event
                // object.
                fragments.marshaller().marshal(writer)
            }
        }

        /**
         * `forecastFull` is nullable because the fragment applies only to objects of type `Bet`.
         */
        data class Fragments(
            val forecastFull: ForecastFull?
        ) {

            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(forecastFull?.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Bet"))))
                )

                /**
                 * Reads from the event's own reader, not a child one, because the fragment's
                 * fields sit at the same level as the event's `__typename`.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                            forecastFull = reader.readFragment<ForecastFull>(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<ForecastFull> {
                                override fun read(reader: ResponseReader): ForecastFull? {
                                    // Parsing of all nested fragments (user, odds, match and so
                                    // on) is handed off to `ForecastFull`.
                                    return ForecastFull.invoke(reader)
                                }
                            })
                    )
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),

                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads `__typename` first and then the fragments from the same reader. The type
             * condition checked in `Fragments` relies on that same `__typename` value.
             */
            operator fun invoke(reader: ResponseReader): Event {
                return Event(
                        __typename = reader.readString(RESPONSE_FIELDS[0]),
                        fragments = Fragments.invoke(reader)
                )
            }
        }
    }

    companion object {
        /**
         * Minified once when the companion is initialised. The top-level selection must match the
         * response fields read above; the fragment definitions after it are the ones
         * `ForecastFull` and its nested fragments expand into.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify(
                "query UserEvents {\n" +
                        "  userEvents {\n" +
                        "    __typename\n" +
                        "    events {\n" +
                        "      __typename\n" +
                        "      ...ForecastFull\n" +
                        "    }\n" +
                        "  }\n" +
                        "}\n" +
                        "fragment ForecastFull on Bet {\n" +
                        "  __typename\n" +
                        "  id\n" +
                        "  user {\n" +
                        "    __typename\n" +
                        "    ...UserInfoFragment\n" +
                        "  }\n" +
                        "  odds {\n" +
                        "    __typename\n" +
                        "    ...OddsFragment\n" +
                        "  }\n" +
                        "  match {\n" +
                        "    __typename\n" +
                        "    ...MatchFragment\n" +
                        "  }\n" +
                        "  name\n" +
                        "  fullName\n" +
                        "  amount\n" +
                        "  description\n" +
                        "  rate\n" +
                        "  ctime\n" +
                        "  state\n" +
                        "  amountWin\n" +
                        "  likesCount\n" +
                        "  commentsCount\n" +
                        "  repeatsCount\n" +
                        "  sharesCount\n" +
                        "  sponsored\n" +
                        "  wasLiked\n" +
                        "  isClosed\n" +
                        "  isPaywalled\n" +
                        "}\n" +
                        "fragment UserInfoFragment on User {\n" +
                        "  __typename\n" +
                        "  id\n" +
                        "  name\n" +
                        "  roi\n" +
                        "  avatar\n" +
                        "  winRate\n" +
                        "  betsForm {\n" +
                        "    __typename\n" +
                        "    state\n" +
                        "  }\n" +
                        "}\n" +
                        "fragment OddsFragment on Odds {\n" +
                        "  __typename\n" +
                        "  id\n" +
                        "  line {\n" +
                        "    __typename\n" +
                        "    ...OddsLineFragment\n" +
                        "  }\n" +
                        "  type\n" +
                        "  rate\n" +
                        "  mtime\n" +
                        "  link\n" +
                        "  name\n" +
                        "  fullName\n" +
                        "}\n" +
                        "fragment OddsLineFragment on OddsLine {\n" +
                        "  __typename\n" +
                        "  type\n" +
                        "  name\n" +
                        "}\n" +
                        "fragment MatchFragment on Match {\n" +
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
                        "}\n" +
                        "fragment TeamMatchFragment on TeamMatch {\n" +
                        "  __typename\n" +
                        "  team {\n" +
                        "    __typename\n" +
                        "    ...TeamFragment\n" +
                        "  }\n" +
                        "  score\n" +
                        "  penaltyWin\n" +
                        "}\n" +
                        "fragment TeamFragment on Team {\n" +
                        "  __typename\n" +
                        "  id\n" +
                        "  name\n" +
                        "  logo\n" +
                        "}\n" +
                        "fragment TournamentFragment on Tournament {\n" +
                        "  __typename\n" +
                        "  id\n" +
                        "  name\n" +
                        "  countries {\n" +
                        "    __typename\n" +
                        "    id\n" +
                        "    name\n" +
                        "  }\n" +
                        "  logo\n" +
                        "}"
        )

        /**
         * The returned name matches the `query UserEvents` declaration at the head of
         * `QUERY_DOCUMENT`.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "UserEvents"
            }
        }
    }
}
