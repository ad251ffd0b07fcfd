/*
 * Defines a GraphQL query that fetches a single bet by id and turns the response into typed Kotlin
 * objects. The id is the only variable. It is sent under the key "id" and written as the ID custom
 * scalar, next to the minified QUERY_DOCUMENT, the constant operationId and OPERATION_NAME. On the
 * way back, responseFieldMapper builds Data, Data reads the nullable "bet" object into Bet, and
 * Bet reads __typename before handing the same reader to Fragments to build ForecastFull. The
 * marshaller methods write that same tree, in the same order, back through a ResponseWriter.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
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
import com.valvorix.bi.type.CustomType
import kotlin.jvm.Transient

/**
 * Being a data class, two queries with equal ids are equal and share a hashCode.
 */
data class ForecastQuery(
    val id: String
) : Query<ForecastQuery.Data, ForecastQuery.Data, Operation.Variables> {
    /**
     * The variables object is left out of Java serialization, and it reads id from the enclosing
     * query each time it is used.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The key "id" must match the $id declared in QUERY_DOCUMENT and the variableName in
        // Data's field arguments.
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
            put("id", id)
        }

        // Writing through CustomType.ID means the ID scalar adapter does the encoding, rather than
        // a plain string write.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeCustom("id", CustomType.ID, id)
            }
        }
    }

    /**
     * The value is fixed, so every ForecastQuery returns the same operationId whatever its id.
     */
    override fun operationId(): String = "c147c0909ceca76c5aa356e64cfeb59fc9b5104b29115e958061aec277cf18d3"

    /**
     * Both parse overloads delegate to parseResponse; this one passes the caller's scalar adapters
     * along.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Data is both the raw data type and the wrapped type here, so no conversion is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper {
            // This calls Data's companion invoke operator, which reads the "bet" field from the
            // reader.
            Data(it)
        }
    }

    data class Data(
        val bet: Bet?
    ) : Operation.Data {
        /**
         * A missing bet is written as a null object instead of invoking a marshaller.
         */
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], bet?.marshaller())
            }
        }

        companion object {
            /**
             * The trailing true marks "bet" as optional, which matches Data.bet being nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                                    "bet", "bet",
                                    mutableMapOf<String, Any>().apply {
                                        // The argument is a reference to a variable, not a
                                        // literal, and is resolved against valueMap when the
                                        // request is built.
                                        put("id", mutableMapOf<String, Any>().apply {
                                            put("kind", "Variable");
                                            put("variableName", "id")
                                        })
                                    }, true, null)
            )

            /**
             * readObject runs the Bet lambda only when the response holds an object, so a null
             * "bet" yields Data(bet = null).
             */
            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    bet = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
                        Bet(reader)
                    })
            }
        }
    }

    /**
     * Bet holds only its type name plus the fragment data; all of the bet's actual fields live in
     * ForecastFull.
     */
    data class Bet(
        private val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * This exposes the private __typename under a JVM-style getter name.
         */
        fun get__typename(): String = __typename

        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The fragment writes into the same writer right after __typename, so its fields
                // end up at the same level as __typename in the bet object.
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
            val forecastFull: ForecastFull
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(forecastFull.marshaller())
                }
            }

            companion object {
                /**
                 * The type condition "Bet" ties the fragment read to bets, matching "fragment
                 * ForecastFull on Bet" in the document.
                 */
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment(
                                        "__typename", "__typename", listOf(ResponseField.Condition.typeCondition(
                                    arrayOf<String>("Bet")))
                                )
                )

                /**
                 * Fragments gets the reader that Bet was given, so ForecastFull reads its fields
                 * straight from the bet object.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        forecastFull = reader.readFragment<ForecastFull>(RESPONSE_FIELDS[0]) { reader ->
                            ForecastFull(reader)
                        })
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * __typename is read from the first field entry, and then Fragments is built from the
             * same reader.
             */
            operator fun invoke(reader: ResponseReader): Bet {
                return Bet(
                    __typename = reader.readString(RESPONSE_FIELDS[0]),
                    fragments = Fragments(reader)
                )
            }
        }
    }

    companion object {
        /**
         * Minification runs once, when the companion is initialized. The ${'$'} form puts a
         * literal $ into the raw string, and trimMargin strips each line up to and including its
         * leading '|'.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          |query Forecast(${'$'}id: ID!) {
          |  bet(id: ${'$'}id) {
          |    __typename
          |    ...ForecastFull
          |  }
          |}
          |fragment ForecastFull on Bet {
          |  __typename
          |  id
          |  user {
          |    __typename
          |    ...UserInfoFragment
          |  }
          |  odds {
          |    __typename
          |    ...OddsFragment
          |  }
          |  match {
          |    __typename
          |    ...MatchFragment
          |  }
          |  name
          |  fullName
          |  amount
          |  description
          |  rate
          |  ctime
          |  state
          |  amountWin
          |  likesCount
          |  commentsCount
          |  repeatsCount
          |  sharesCount
          |  sponsored
          |  wasLiked
          |  isClosed
          |  isPaywalled
          |}
          |fragment UserInfoFragment on User {
          |  __typename
          |  id
          |  name
          |  roi
          |  avatar
          |  winRate
          |  betsForm {
          |    __typename
          |    state
          |  }
          |}
          |fragment OddsFragment on Odds {
          |  __typename
          |  id
          |  line {
          |    __typename
          |    ...OddsLineFragment
          |  }
          |  type
          |  rate
          |  mtime
          |  link
          |  name
          |  fullName
          |}
          |fragment OddsLineFragment on OddsLine {
          |  __typename
          |  type
          |  name
          |}
          |fragment MatchFragment on Match {
          |  __typename
          |  id
          |  startTime
          |  minute
          |  minuteExtra
          |  stageName
          |  betsCount
          |  awayTeam {
          |    __typename
          |    ...TeamMatchFragment
          |  }
          |  homeTeam {
          |    __typename
          |    ...TeamMatchFragment
          |  }
          |  state
          |  tournament {
          |    __typename
          |    ...TournamentFragment
          |  }
          |}
          |fragment TeamMatchFragment on TeamMatch {
          |  __typename
          |  team {
          |    __typename
          |    ...TeamFragment
          |  }
          |  score
          |  penaltyWin
          |}
          |fragment TeamFragment on Team {
          |  __typename
          |  id
          |  name
          |  logo
          |}
          |fragment TournamentFragment on Tournament {
          |  __typename
          |  id
          |  name
          |  countries {
          |    __typename
          |    id
          |    name
          |  }
          |  logo
          |}
          """.trimMargin()
        )

        /**
         * "Forecast" matches the operation name in "query Forecast" at the top of QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "Forecast"
        }
    }
}
