/*
 * Builds a GraphQL query that fetches one page of bet forecasts from betsSubscriptionsFeed, with
 * its paging details, and maps the response into typed Kotlin objects. The query holds three
 * arguments, and the variables object turns them into a value map and an input marshaller, writing
 * the optional ones only when they are defined. Parsing starts at responseFieldMapper, which calls
 * Data.invoke. Each nested companion invoke then reads its fields from the ResponseReader by
 * position in its RESPONSE_FIELDS array and hands fragment content to ForecastFull or
 * PageInfoFragment. Each model's marshaller walks the same tree to write the objects back out, and
 * equals and hashCode compare field values.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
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
import com.valvorix.bi.fragment.PageInfoFragment

/**
 * hasDescription and after are Input wrappers, so a caller can leave them out of the request
 * entirely, while first is a plain Int that is always sent. All three values feed variables,
 * equals, hashCode and toString.
 */
class SubscriptionForecastListQuery(
    val hasDescription: Input<Boolean>,
    val first: Int,
    val after: Input<String>
) : Query<SubscriptionForecastListQuery.Data, SubscriptionForecastListQuery.Data, Operation.Variables>
{
    /**
     * Returns a fixed identifier string for this operation rather than deriving one from the query
     * text at call time.
     */
    override fun operationId(): String
    {
        return "9828bad254c679100b5dca02b51c7733040588d071856609883e03ef89c39d5a"
    }

    /**
     * Both parse overloads pass the raw response body to parseResponse from the app's apollo
     * package. This one also passes through the scalar adapters supplied by the caller.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

    /**
     * Same as the overload above, but without explicit scalar adapters.
     */
    override fun parse(source: BufferedSource) = parseResponse(source)

    /**
     * Returns the document minified once in the companion, so the string is not rebuilt on each
     * call.
     */
    override fun queryDocument(): String
    {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName
    {
        return OPERATION_NAME
    }

    /**
     * Data is both the parsed type and the exposed type in this Query's type parameters, so the
     * parsed value is returned unchanged, including a null.
     */
    override fun wrapData(data: SubscriptionForecastListQuery.Data?): SubscriptionForecastListQuery.Data?
    {
        return data
    }

    override fun variables(): Operation.Variables
    {
        return variables
    }

    /**
     * Parsing of a response starts here. The mapper receives the reader for the top-level data
     * object and hands it to Data.invoke, which reads downward through BetsSubscriptionsFeed, List
     * and PageInfo.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<SubscriptionForecastListQuery.Data>
    {
        return ResponseFieldMapper<Data> { reader -> Data.invoke(reader) }
    }

    // Optional inputs are only sent when they are defined
    @Transient
    private val variables: Operation.Variables =
        object : Operation.Variables()
        {
            // Uses a LinkedHashMap so keys come out in declaration order. For example,
            // hasDescription defined as true, first = 20 and after not defined give
            // {hasDescription=true, first=20}: the after key is absent rather than mapped to null.
            // A defined Input whose value is null is still written, as a null entry.
            override fun valueMap(): Map<String?, Any?>
            {
                val result: MutableMap<String?, Any?> = LinkedHashMap()
                if (hasDescription.defined)
                {
                    result["hasDescription"] = hasDescription.value
                }
                // first has no defined check because it is a non-null Int and the query document
                // declares it as Int!.
                result["first"] = first
                if (after.defined)
                {
                    result["after"] = after.value
                }
                return result
            }

            // Writes the same variables as valueMap, in the same order and under the same defined
            // checks. The two methods must stay in agreement whenever an argument is added or
            // renamed.
            override fun marshaller(): InputFieldMarshaller
            {
                return InputFieldMarshaller {
                    writer: InputFieldWriter ->
                    if(hasDescription.defined){
                        writer.writeBoolean("hasDescription",hasDescription.value)
                    }
                    writer.writeInt("first",first)
                    if(after.defined){
                        writer.writeString("after",after.value)
                    }
                }
            }
        }


    /**
     * Root of the parsed response, holding the single betsSubscriptionsFeed object.
     */
    class Data : Operation.Data
    {
        val betsSubscriptionsFeed: BetsSubscriptionsFeed

        constructor(betsSubscriptionsFeed: BetsSubscriptionsFeed)
        {
            this.betsSubscriptionsFeed = betsSubscriptionsFeed
        }

        // Writes the feed under the field described by RESPONSE_FIELDS[0] and leaves its contents
        // to BetsSubscriptionsFeed.marshaller.
        override fun marshaller(): ResponseFieldMarshaller?
        {
            return ResponseFieldMarshaller {
                writer: ResponseWriter ->
                writer.writeObject(RESPONSE_FIELDS[0],betsSubscriptionsFeed.marshaller())
            }
        }

        companion object
        {
            // Reads the betsSubscriptionsFeed object and builds its contents by passing the nested
            // reader to BetsSubscriptionsFeed.invoke.
            operator fun invoke(reader: ResponseReader): Data
            {
                val betsSubscriptionsFeed = reader.readObject<BetsSubscriptionsFeed>(
                    RESPONSE_FIELDS[0],
                    ResponseReader.ObjectReader {
                        reader ->
                        BetsSubscriptionsFeed.invoke(reader)
                    }
                )
                return Data(
                    betsSubscriptionsFeed = betsSubscriptionsFeed)
            }

            // Describes the one root field. Its arguments are recorded as references to the
            // hasDescription, first and after variables rather than as literal values, it is
            // marked non-optional, and it carries no conditions.
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject("betsSubscriptionsFeed"
                ,"betsSubscriptionsFeed",mapOf("hasDescription" to mapOf(
                    "kind" to "Variable",
                    "variableName" to "hasDescription"),
                    "first" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "first"),
                    "after" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "after")),false,null))
        }

        // Compares by exact runtime class, so an instance of a subclass never equals a Data, and
        // then compares the feeds.
        override fun equals(other: Any?): Boolean
        {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            return betsSubscriptionsFeed == (other as Data).betsSubscriptionsFeed
        }

        override fun hashCode(): Int
        {
            return betsSubscriptionsFeed.hashCode()
        }

        override fun toString(): String
        {
            return "Data(betsSubscriptionsFeed=$betsSubscriptionsFeed)"
        }
    }

    /**
     * One page of the feed: the server's type name, the forecasts on the page (any entry may be
     * null) and the paging details.
     */
    class BetsSubscriptionsFeed
    {
        val __typename: String
        // The fully qualified kotlin.collections.List is needed because the nested class named
        // List shadows the standard type inside this query class.
        val list: kotlin.collections.List<SubscriptionForecastListQuery.List?>
        val pageInfo: PageInfo

        constructor(__typename: String, list: kotlin.collections.List<SubscriptionForecastListQuery.List?>, pageInfo: PageInfo)
        {
            this.__typename = __typename
            this.list = list
            this.pageInfo = pageInfo
        }

        // Writes __typename, list and pageInfo in the same order, and under the same
        // RESPONSE_FIELDS entries, that invoke reads them with. A null list entry is written as a
        // null object, and a null list argument writes no items.
        fun marshaller(): ResponseFieldMarshaller
        {
            return ResponseFieldMarshaller {
                writer: ResponseWriter ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeList(RESPONSE_FIELDS[1], list, ResponseWriter.ListWriter {
                    list: kotlin.collections.List<SubscriptionForecastListQuery.List?>?,
                    listItemWriter: ResponseWriter.ListItemWriter ->
                    list?.forEach {
                        list_item -> listItemWriter.writeObject(list_item?.marshaller())
                    }
                }
                )
                writer.writeObject(RESPONSE_FIELDS[2], pageInfo.marshaller())
            }
        }

        override fun toString(): String
        {
            return "BetsSubscriptionsFeed(__typename=$__typename, list=$list, pageInfo=$pageInfo)"
        }

        // Combines the three field hashes with the multiply-by-31 scheme. Equal feeds get equal
        // hashes because equals compares the same three fields.
        override fun hashCode(): Int
        {
            var result = __typename.hashCode()
            result = 31 * result + list.hashCode()
            result = 31 * result + pageInfo.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean
        {
            if (this === other) return true
            if (other !is BetsSubscriptionsFeed) return false
            if (__typename != other.__typename) return false
            if (list != other.list) return false
            if (pageInfo != other.pageInfo) return false
            return true
        }

        companion object
        {
            // Entries 0, 1 and 2 are __typename, list and pageInfo. Both marshaller and invoke
            // address them by position, so reordering this array changes what each call reads and
            // writes. All three are declared non-optional.
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null,
                false, null), ResponseField.forList("list", "list", null,
                false, null), ResponseField.forObject("pageInfo", "pageInfo", null, false, null))

            // Reads the three fields in order, building each list item as an object with
            // List.invoke. The !! on each field turns a missing value into a NullPointerException
            // instead of a partly built feed.
            operator fun invoke(reader: ResponseReader): BetsSubscriptionsFeed
            {
                val __typename : String = reader.readString(RESPONSE_FIELDS[0])!!
                val list : kotlin.collections.List<SubscriptionForecastListQuery.List?> = reader.readList(RESPONSE_FIELDS[1], ResponseReader.ListReader<SubscriptionForecastListQuery.List> {listItemReader ->
                    listItemReader.readObject(ResponseReader.ObjectReader { reader -> List.invoke(reader)})
                })!!
                val pageInfo : PageInfo = reader.readObject<PageInfo>(RESPONSE_FIELDS[2], ResponseReader.ObjectReader() { reader -> PageInfo.invoke(reader)})!!
                return BetsSubscriptionsFeed(__typename, list, pageInfo)
            }
        }
    }

    /**
     * One forecast entry: the server's type name plus the data held by the ForecastFull fragment.
     */
    class List
    {
        val __typename: String
        val fragments: Fragments

        constructor(__typename: String, fragments: Fragments)
        {
            this.__typename = __typename
            this.fragments = fragments
        }

        override fun equals(other : Any?) : Boolean
        {
            if(this === other) return true
            if(other !is List) return false
            if(this.__typename!= other.__typename) return false
            if(this.fragments != other.fragments) return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + fragments.hashCode()
            return result
        }

        // Writes __typename, then lets the fragment write its own fields at the same level,
        // because in the response the fragment's fields sit beside __typename rather than inside a
        // nested object.
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String {
            return "List(__typename=$__typename, fragments=$fragments)"
        }

            // Holds the ForecastFull data for an entry. In the query document that fragment is
            // spread on Bet, matching the type condition in RESPONSE_FIELDS.
            class Fragments
            {
            val forecastFull: ForecastFull

            constructor(forecastFull: ForecastFull) {
                this.forecastFull = forecastFull
            }

                override fun equals(other : Any?) : Boolean
            {
                if(this === other) return true
                if(other !is Fragments) return false
                if(this.forecastFull != other.forecastFull) return false
                return true
            }

            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(forecastFull.marshaller());
                }
            }

            override fun toString(): String {
                return "Fragments(forecastFull=$forecastFull)"
            }

            override fun hashCode(): Int {
                return forecastFull.hashCode()
            }

            companion object {
                /**
                 * A fragment field keyed on __typename whose type condition names Bet, the type
                 * that ForecastFull is declared on in the query document.
                 */
                private val RESPONSE_FIELDS = arrayOf(ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(
                    arrayOf("Bet")))))

                /**
                 * Reads the fragment from the same reader as the enclosing entry and builds it
                 * with ForecastFull.invoke. The !! makes a null result fail at once instead of
                 * storing a missing fragment.
                 */
                operator fun invoke(reader: ResponseReader) : Fragments{
                    return Fragments(forecastFull = reader.readFragment(RESPONSE_FIELDS[0], ResponseReader.ObjectReader { reader-> ForecastFull.invoke(reader)})!!)
                }
            }

            }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("__typename", "__typename", null, false, null))

            /**
             * Reads __typename first, then passes the same reader to Fragments.invoke, so the
             * fragment reads the entry's own fields rather than those of a child object.
             */
            operator fun invoke(reader : ResponseReader) : List{
                return List(__typename = reader.readString(RESPONSE_FIELDS[0])!!, fragments = Fragments.invoke(reader))
            }
        }
    }

    /**
     * Paging details of the feed: the type name plus the data held by the PageInfoFragment
     * fragment.
     */
    class PageInfo
    {
        val __typename: String
        val fragments: Fragments

        constructor(__typename: String, fragments: Fragments)
        {
            this.__typename = __typename
            this.fragments = fragments
        }

        override fun equals(other : Any?) : Boolean
        {
            if(this === other) return true
            if(other !is PageInfo) return false
            if(this.__typename!= other.__typename) return false
            if(this.fragments != other.fragments)return false
            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + fragments.hashCode()
            return result
        }

        // Same pattern as List.marshaller: the type name first, then the fragment's fields written
        // inline.
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String {
            return "PageInfo(__typename=$__typename, fragments=$fragments)"
        }

        // Holds the PageInfoFragment data, which the query document selects as totalCount,
        // hasNextPage and endCursor.
        class Fragments
        {
        val pageInfoFragment: PageInfoFragment

            constructor(pageInfoFragment: PageInfoFragment) {
                this.pageInfoFragment = pageInfoFragment
            }

            override fun equals(other : Any?) : Boolean
            {
                if(this === other) return true
                if(other !is Fragments) return false
                if(this.pageInfoFragment != other.pageInfoFragment)return false
                return true
            }

            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(pageInfoFragment.marshaller());
                }
            }

            override fun toString(): String {
                return "Fragments(pageInfoFragment=$pageInfoFragment)"
            }

            override fun hashCode(): Int {
                return pageInfoFragment.hashCode()
            }

            companion object {
                /**
                 * The type condition names PageInfo, the type that PageInfoFragment is declared on
                 * in the query document.
                 */
                private val RESPONSE_FIELDS = arrayOf(ResponseField.forFragment("__typename", "__typename",
                    listOf(
                        ResponseField.Condition.typeCondition(arrayOf("PageInfo"))))
                )

                operator fun invoke(reader : ResponseReader) : Fragments{
                    // Builds the fragment with PageInfoFragment.invoke from the enclosing object's
                    // reader; the !! makes a null result fail immediately.
                    return Fragments(pageInfoFragment = reader.readFragment(RESPONSE_FIELDS[0], ResponseReader.ObjectReader() {reader -> PageInfoFragment.invoke(reader)})!!)
                }
                }
            }


        companion object
        {
            private  val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null))

            // As in List.invoke, __typename is read before the same reader is handed to the
            // fragment.
            operator fun invoke(reader : ResponseReader) : PageInfo{
                return PageInfo(__typename = reader.readString(RESPONSE_FIELDS[0])!!, fragments = Fragments.invoke(reader))
            }
        }
    }

        /**
         * Constants shared by every instance: the query text and the operation name.
         */
        companion object
        {
            // Minified once, when the companion is initialised. The text declares $first as Int!
            // and the other two variables as nullable, matching the Input wrappers. It also
            // appends every fragment the selection uses, including those nested inside
            // ForecastFull and MatchFragment, so the document is complete on its own.
            private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query SubscriptionForecastList(\$hasDescription: Boolean, \$first: Int!, \$after: String) {\n" +
                        "  betsSubscriptionsFeed(hasDescription: \$hasDescription, first: \$first, after: \$after) {\n" +
                        "    __typename\n" +
                        "    list {\n" +
                        "      __typename\n" +
                        "      ...ForecastFull\n" +
                        "    }\n" +
                        "    pageInfo {\n" +
                        "      __typename\n" +
                        "      ...PageInfoFragment\n" +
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
                        "}\n" +
                        "fragment PageInfoFragment on PageInfo {\n" +
                        "  __typename\n" +
                        "  totalCount\n" +
                        "  hasNextPage\n" +
                        "  endCursor\n" +
                        "}")
            // Returns the same name the query text declares after the query keyword.
            private val OPERATION_NAME: OperationName = object : OperationName
            {
                override fun name(): String
                {
                    return "SubscriptionForecastList"
                }
            }
        }

    /**
     * Two queries are equal when all three arguments are equal; the Input values are compared with
     * their own equals.
     */
    override fun equals(other: Any?): Boolean
    {
        if(this === other) return true
        if(other !is SubscriptionForecastListQuery) return false
        return this.hasDescription == other.hasDescription
                && this.first == other.first
                && this.after == other.after
    }

    override fun hashCode(): Int
    {
        // Example with assumed hashes: hasDescription hashing to 1, first = 10 and after hashing
        // to 2 gives (1*31 + 10)*31 + 2 = 41*31 + 2 = 1273.
        return ((hasDescription.hashCode() * 31 + first.hashCode()) * 31) + after.hashCode()
    }

    override fun toString(): String
    {
        return "SubscriptionForecastListQuery(hasDescription=$hasDescription, first=$first, after=$after)"
    }

}
