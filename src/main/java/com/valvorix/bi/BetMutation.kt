/*
 * Defines one GraphQL mutation that sends a single BetInput and reads back the bet it creates.
 * Apollo's runtime asks the operation for its query text, name and variables to build the request.
 * It then calls responseFieldMapper to turn the reply into Data. Data reads betMutations, which
 * reads create, which reads its own typename and passes the same object to BetInfoFragment. Each
 * nested class keeps its own RESPONSE_FIELDS table, and its invoke reads fields in table order
 * while its marshaller writes them back in that order. Equality and hashing of the operation and
 * of every response class depend only on their values.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.BetInfoFragment
import com.valvorix.bi.type.BetInput

/**
 * Two instances are equal and hash alike whenever their bet inputs are equal, even if they are
 * different objects.
 */
class BetMutation(val bet: BetInput) : Mutation<BetMutation.Data, BetMutation.Data, Operation.Variables> {
    /**
     * This field is kept out of Java serialization of the operation. The map and marshaller below
     * read bet on each call rather than holding their own copy.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Returns a new LinkedHashMap on every call, holding the single key "bet". That key
        // matches the $bet variable declared in QUERY_DOCUMENT, so renaming either side alone
        // leaves the variable unbound.
        override fun valueMap(): Map<String, Any?> {
            val result: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            result["bet"] = bet
            return result
        }

        // Writes bet as a nested object under the same "bet" name and lets BetInput's own
        // marshaller write its fields.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer -> writer.writeObject("bet", bet.marshaller()) }
        }
    }

    /**
     * Data and wrapped data are the same type here, so the value passes through unchanged,
     * including null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Both parse overloads delegate to the package's parseResponse helper. This one also passes
     * along the caller's scalar adapters.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    override fun parse(source: BufferedSource) = parseResponse(source)

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Apollo calls this with a reader on the response's data object, and it simply forwards to
     * Data's invoke operator.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data(responseReader)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is BetMutation) {
            return bet == other.bet
        }
        return false
    }

    override fun hashCode(): Int = bet.hashCode()

    override fun operationId(): String = "8a2353c857800b594b2f991adbe61cd76067bfe7fc8ef35d066d0e2502e9cbf2"

    override fun toString(): String = "BetMutation(bet=$bet)"

    /**
     * This is the root of the response tree. Its one field, betMutations, is declared non-optional
     * through the false flag in RESPONSE_FIELDS.
     */
    class Data(val betMutations: BetMutations) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer -> writer.writeObject(RESPONSE_FIELDS[0], betMutations.marshaller()) }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is Data) {
                return betMutations == other.betMutations
            }
            return false
        }

        override fun hashCode(): Int = betMutations.hashCode()

        override fun toString(): String = "Data(betMutations=$betMutations)"

        companion object {
            private val RESPONSE_FIELDS = arrayOf< ResponseField >(
                    ResponseField.forObject("betMutations", "betMutations", null, false, null)
            )

            /**
             * Reads betMutations with a nested reader and builds BetMutations from it. The result
             * goes to Data's non-null constructor parameter.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val betMutations = reader.readObject<BetMutations>(RESPONSE_FIELDS[0]) {
                    return@readObject BetMutations(it)
                }
                return Data(betMutations)
            }
        }
    }

    /**
     * This is the wrapper object around the create field. invoke and marshaller both handle
     * __typename at index 0 before create at index 1.
     */
    class BetMutations(val __typename: String, val create: Create) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeObject(RESPONSE_FIELDS[1], create.marshaller())
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is BetMutations) {
                return __typename == other.__typename && create == other.create
            }
            return false
        }

        /**
         * Combines the two hashes with the usual factor of 31. For example, if __typename hashes
         * to 10 and create hashes to 3, the result is 10*31+3 = 313.
         */
        override fun hashCode(): Int = (__typename.hashCode() * 31) + create.hashCode()

        override fun toString(): String = "BetMutations(__typename=$__typename, create=$create)"

        companion object {
            /**
             * The create field's argument map marks bet as a Variable named "bet". Apollo
             * therefore resolves the argument from variables().valueMap() rather than from a
             * literal value.
             */
            private val RESPONSE_FIELDS = arrayOf< ResponseField >(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject(
                            "create",
                            "create",
                            mapOf("bet" to mapOf<String, Any>("kind" to "Variable", "variableName" to "bet")),
                            false,
                            null
                    )
            )

            operator fun invoke(reader: ResponseReader): BetMutations {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val create = reader.readObject<Create>(RESPONSE_FIELDS[1]) {
                    return@readObject Create(it)
                }
                return BetMutations(__typename, create)
            }
        }
    }

    /**
     * Create holds the bet's typename together with the fragment holder. The fragment's fields sit
     * at the same level of the response object, not inside a nested object.
     */
    class Create(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // Writes the fragment's fields into the same writer after __typename, so they are
                // flattened into this object rather than nested.
                fragments.marshaller().marshal(writer)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is Create) {
                return __typename == other.__typename && fragments == other.fragments
            }
            return false
        }

        override fun hashCode(): Int = (__typename.hashCode() * 31) + fragments.hashCode()

        override fun toString(): String = "Create(__typename=$__typename, fragments=$fragments)"

        class Fragments(val betInfoFragment: BetInfoFragment) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer -> writer.writeFragment(betInfoFragment.marshaller()) }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other is Fragments) {
                    return betInfoFragment == other.betInfoFragment
                }
                return false
            }

            override fun hashCode(): Int = betInfoFragment.hashCode()

            override fun toString(): String = "Fragments(betInfoFragment=$betInfoFragment)"

            companion object {
                /**
                 * The fragment entry is keyed on __typename with a type condition of "Bet". The
                 * fragment therefore applies only when the object's type name matches Bet.
                 */
                private val RESPONSE_FIELDS = arrayOf< ResponseField >(ResponseField.forFragment(
                        "__typename",
                        "__typename",
                        listOf(ResponseField.Condition.typeCondition(arrayOf<String>("Bet")))))

                /**
                 * readFragment runs the lambda with a reader on this same object. Its result is
                 * passed here as non-null.
                 */
                operator fun invoke(reader: ResponseReader): Fragments {
                    val betInfoFragment = reader.readFragment(
                            RESPONSE_FIELDS[0]) { reader -> BetInfoFragment(reader) }
                    return Fragments(betInfoFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf< ResponseField >(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Reads __typename through index 0 first, then builds Fragments from the same reader.
             * Both values therefore come from one response object.
             */
            operator fun invoke(reader: ResponseReader): Create {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                val fragments = Fragments(reader)
                return Create(__typename, fragments)
            }
        }
    }

    companion object {
        /**
         * The query text is minified once, when the companion object initialises. It includes
         * every fragment the mutation depends on, down to TeamFragment and TournamentFragment, so
         * the whole selection travels in one document. The ${'$'} form puts a literal dollar sign
         * in the raw string, so $bet is not read as a Kotlin template.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
    mutation BetMutation(${'$'}bet: BetInput!) {
      betMutations {
        __typename
        create(bet: ${'$'}bet) {
          __typename
          ...BetInfoFragment
        }
      }
    }
    fragment BetInfoFragment on Bet {
      __typename
      amount
      match {
        __typename
        ...MatchFragment
      }
    }
    fragment MatchFragment on Match {
      __typename
      id
      startTime
      minute
      minuteExtra
      stageName
      betsCount
      awayTeam {
        __typename
        ...TeamMatchFragment
      }
      homeTeam {
        __typename
        ...TeamMatchFragment
      }
      state
      tournament {
        __typename
        ...TournamentFragment
      }
    }
    fragment TeamMatchFragment on TeamMatch {
      __typename
      team {
        __typename
        ...TeamFragment
      }
      score
      penaltyWin
    }
    fragment TeamFragment on Team {
      __typename
      id
      name
      logo
    }
    fragment TournamentFragment on Tournament {
      __typename
      id
      name
      countries {
        __typename
        id
        name
      }
      logo
    }
    """.trimIndent()
        )

        /**
         * This is the name reported to Apollo. It matches the operation name written in
         * QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "BetMutation"
        }
    }
}
