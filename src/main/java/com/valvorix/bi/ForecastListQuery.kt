/*
 * Describes one GraphQL query that fetches a page of bets, filtered by optional match IDs, user
 * IDs and a description flag, and turns the JSON reply into typed Kotlin objects. The constructor
 * arguments feed the variables object, which hands them out both as a plain map and through an
 * InputFieldMarshaller. Only first is always sent; the others are sent only when their Input is
 * defined. Reading starts at responseFieldMapper, which builds Data, then Bets, then each List
 * item and PageInfo, and these take their remaining fields from the ForecastFull and
 * PageInfoFragment fragment types. Each marshaller writes the same tree back out in the same field
 * order, while the companion holds the query text, id and name shared by every instance.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputFieldWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.ForecastFull
import com.valvorix.bi.fragment.PageInfoFragment
import com.valvorix.bi.type.CustomType

/**
 * Four of the six arguments are wrapped in Input, so a caller can tell leaving a variable out
 * apart from sending null. first is a plain Int because the query declares it Int! and it is
 * always sent. As a data class, two queries with equal arguments compare equal.
 */
data class ForecastListQuery(
    val matchIDs: Input<kotlin.collections.List<String>?>,
    val userIDs: Input<kotlin.collections.List<String>?>,
    val hasDescription: Input<Boolean?>,
    val first: Int,
    val offset: Input<Int?>,
    val after: Input<String?>
) : Query<ForecastListQuery.Data, ForecastListQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on every call, in declaration order. Example: if matchIDs is defined but
    // holds null, the other Inputs are absent and first = 20, the result is {matchIDs=null,
    // first=20}. A defined null becomes an explicit null entry, while an absent Input adds no key.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (matchIDs.defined) {
        result["matchIDs"] = matchIDs.value
      }
      if (userIDs.defined) {
        result["userIDs"] = userIDs.value
      }
      if (hasDescription.defined) {
        result["hasDescription"] = hasDescription.value
      }
      result["first"] = first
      if (offset.defined) {
        result["offset"] = offset.value
      }
      if (after.defined) {
        result["after"] = after.value
      }
      return result
    }

    // Writes the same variables as valueMap, in the same order, but through typed writer calls.
    // The two must be kept in step when a variable is added or renamed.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        if (matchIDs.defined) {
          // If the Input is defined but its list is null, let yields null and writeList gets a
          // null list writer, so the key is still written. Each element is written as the ID
          // custom scalar, matching [ID!] in the query text.
          writer.writeList("matchIDs", matchIDs.value?.let { value ->
            InputFieldWriter.ListWriter { listItemWriter ->
              value.forEach { listItemWriter.writeCustom(CustomType.ID, it) }
            }
          })
        }
        if (userIDs.defined) {
          writer.writeList("userIDs", userIDs.value?.let { value ->
            InputFieldWriter.ListWriter { listItemWriter ->
              value.forEach { listItemWriter.writeCustom(CustomType.ID, it) }
            }
          })
        }
        if (hasDescription.defined) {
          writer.writeBoolean("hasDescription", hasDescription.value)
        }
        // Written unconditionally because the query declares first as non-null.
        writer.writeInt("first", first)
        if (offset.defined) {
          writer.writeInt("offset", offset.value)
        }
        if (after.defined) {
          writer.writeString("after", after.value)
        }
      }
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  /**
   * Both parse overloads hand the response body to the imported parseResponse extension. This
   * overload also passes the caller's ScalarTypeAdapters along.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data and wrapped data are the same type here, so the parsed Data is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the single variables object created with this instance, so repeated calls get the same
   * object.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Entry point for reading the response. Data(it) resolves to the companion invoke that takes a
   * ResponseReader, not to the data class constructor.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  /**
   * Top-level response, holding only the bets field.
   */
  data class Data(
    val bets: Bets
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], bets.marshaller())
      }
    }

    companion object {
      /**
       * The arguments map ties each argument of the bets field to the query variable of the same
       * name, each marked with kind Variable. The false flag declares the field non-optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("bets", "bets", mapOf<String, Any>(
          "matchIDs" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "matchIDs"
          ), 
          "userIDs" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "userIDs"
          ), 
          "hasDescription" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "hasDescription"
          ), 
          "first" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "first"
          ), 
          "offset" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "offset"
          ), 
          "after" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "after"
          )
        ), false, null)
      )

      /**
       * Reads the bets object with descriptor 0 and builds the nested Bets through its own invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val bets = readObject<Bets>(RESPONSE_FIELDS[0]) { reader ->
          Bets(reader)
        }
        Data(
          bets = bets
        )
      }
    }
  }

  /**
   * One page of results: the bets in list plus the paging details in pageInfo.
   */
  data class Bets(
    val __typename: String,
    val list: kotlin.collections.List<List>,
    val pageInfo: PageInfo
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Each item is written through its own marshaller. The null-safe calls only pass nulls on
        // to the writer.
        writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
        writer.writeObject(RESPONSE_FIELDS[2], pageInfo.marshaller())
      }
    }

    companion object {
      /**
       * Index order must match the reads in invoke and the writes in marshaller: 0 is __typename,
       * 1 is list, 2 is pageInfo.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Bets = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])
        // Each list entry is read as an object and built through the companion invoke of this
        // file's List class. Because the nested class is named List, the property above spells out
        // kotlin.collections.List for the real list type.
        val list = readList<List>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject(ResponseReader.ObjectReader<List> { reader ->
            List(reader)
          })
        }
        val pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader ->
          PageInfo(reader)
        }
        Bets(
          __typename = __typename,
          list = list,
          pageInfo = pageInfo
        )
      }
    }
  }

  /**
   * One bet entry: its __typename plus the ForecastFull fields read from the same JSON object.
   */
  data class List(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment's fields go into the same writer as __typename rather than under a key of
        // their own, since a fragment spread adds fields at the level where it appears.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val forecastFull: ForecastFull
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(forecastFull.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Bet"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // readFragment works on the object the parent is already reading; it does not step into
          // a nested JSON object.
          val forecastFull = reader.readFragment<ForecastFull>(RESPONSE_FIELDS[0]) { reader ->
            ForecastFull(reader)
          }
          return Fragments(
            forecastFull = forecastFull
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename first, then passes the same reader to Fragments, so the ForecastFull
       * fields come from this same object.
       */
      operator fun invoke(reader: ResponseReader): List = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])
        val fragments = Fragments(reader)
        List(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * Paging details for the page. Its fields come from PageInfoFragment, which per the query text
   * selects totalCount, hasNextPage and endCursor.
   */
  data class PageInfo(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // As in List, the fragment fields are written at the same level as __typename.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val pageInfoFragment: PageInfoFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(pageInfoFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("PageInfo"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val pageInfoFragment = reader.readFragment<PageInfoFragment>(RESPONSE_FIELDS[0]) { reader ->
            PageInfoFragment(reader)
          }
          return Fragments(
            pageInfoFragment = pageInfoFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Same order as List: __typename is read first, then the fragment fields are read from the
       * same reader.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])
        val fragments = Fragments(reader)
        PageInfo(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId() as this operation's identifier.
     */
    val OPERATION_ID: String = "2114256fdfbf72bb293e81d82f4120111a1b3f8ea7dbc3864a388674ec2939b1"

    /**
     * Holds the query plus every fragment it uses, including nested ones such as UserInfoFragment
     * and TeamMatchFragment, since all of them must be defined in the one document. trimMargin
     * strips each leading bar and minify then compacts the text. ${'$'} puts a literal dollar sign
     * into the string, which Kotlin would otherwise read as a template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query ForecastList(${'$'}matchIDs: [ID!], ${'$'}userIDs: [ID!], ${'$'}hasDescription: Boolean, ${'$'}first: Int!, ${'$'}offset: Int, ${'$'}after: String) {
          |  bets(matchIDs: ${'$'}matchIDs, userIDs: ${'$'}userIDs, hasDescription: ${'$'}hasDescription, first: ${'$'}first, offset: ${'$'}offset, after: ${'$'}after) {
          |    __typename
          |    list {
          |      __typename
          |      ...ForecastFull
          |    }
          |    pageInfo {
          |      __typename
          |      ...PageInfoFragment
          |    }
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
          |fragment PageInfoFragment on PageInfo {
          |  __typename
          |  totalCount
          |  hasNextPage
          |  endCursor
          |}
          """.trimMargin()
        )

    /**
     * Value returned by name(). It matches the operation name ForecastList in the query text.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ForecastList"
    }
  }
}
