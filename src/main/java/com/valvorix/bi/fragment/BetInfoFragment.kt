/*
 * Apollo GraphQL model of a bet: an amount plus a match whose fields come from the shared
 * MatchFragment. Each class's companion invoke reads fields from a ResponseReader in the order of
 * its RESPONSE_FIELDS, and marshaller writes them back through a ResponseWriter in the same order.
 * Match reads its own __typename and then hands the same reader to Fragments, so the fragment's
 * fields sit at the same object level as __typename rather than nested below it.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter

data class BetInfoFragment(
    val __typename: String,
    val amount: Double,
    val match: Match
) {
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer: ResponseWriter ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                writer.writeDouble(RESPONSE_FIELDS[1], this.amount)
                writer.writeObject(RESPONSE_FIELDS[2], this.match.marshaller())
            }
    }

    companion object {
        /**
         * Indices are positional: invoke and marshaller both address fields by 0, 1 and 2, so
         * reordering this array changes which value goes where.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forDouble("amount", "amount", null, false, null),
            ResponseField.forObject("match", "match", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): BetInfoFragment {
            return reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])
                val amount = readDouble(RESPONSE_FIELDS[1])
                val match = readObject<Match>(RESPONSE_FIELDS[2]) {
                    Match.invoke(
                        it
                    )
                }
                // Each field was declared non-null, so a missing value throws NullPointerException
                // here instead of yielding a partial object.
                BetInfoFragment(
                    __typename!!, amount!!,
                    match!!
                )
            }
        }
    }

    data class Match(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer: ResponseWriter ->
                    writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                    // Writes the fragment's fields into this same writer, mirroring how invoke
                    // reads them from the same reader.
                    this.fragments.marshaller().marshal(writer)
                }
        }

        companion object {
            /**
             * Only the first entry is read or written by this class.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Match {
                return reader.run {
                    val __typename = readString(RESPONSE_FIELDS[0])
                    val fragments = Fragments.invoke(reader)
                    Match(
                        __typename!!,
                        fragments
                    )
                }
            }
        }

        data class Fragments(
            val matchFragment: MatchFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer: ResponseWriter ->
                        writer.writeFragment(this.matchFragment.marshaller())
                    }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Match"))))
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    return reader.run {
                        // When the condition does not hold, no MatchFragment is built and the
                        // trailing !! throws.
                        val matchFragment = readFragment<MatchFragment>(RESPONSE_FIELDS[0]) {
                            MatchFragment.invoke(
                                it
                            )
                        }!!
                        Fragments(
                            matchFragment
                        )
                    }
                }
            }
        }
    }
}
