/*
 * Describes one GraphQL query against a paged bets feed and converts its variables and its
 * response for the Apollo client runtime. The query takes a required test ID and four optional
 * inputs: match ID, page size (first), offset and a closed flag. An optional input is sent only
 * when it has been set. The response is read top-down through nested companion `invoke` functions:
 * Data, then BetsSmartFeed, then each List entry and PageInfo, each ending in a shared fragment
 * class. Each level also has a marshaller that writes the same fields back in the same order,
 * using the same RESPONSE_FIELDS entries.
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
import com.valvorix.bi.type.CustomType

/**
 * Immutable query object: its data-class equality covers all five inputs, so two instances with
 * the same inputs compare equal.
 */
data class SmartForecastListQuery(
  val testID: String,
  val matchID: Input<String>,
  val first: Input<Int>,
  val offset: Input<Int>,
  val isClosed: Input<Boolean>
) : Query<SmartForecastListQuery.Data, SmartForecastListQuery.Data, Operation.Variables> {
  // Optional inputs are only sent when they were explicitly defined.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds the variable map sent with the request; testID is always present, and the optional
    // keys appear only when their Input is defined.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["testID"] = testID
      // A defined Input whose value is null still puts the key with a null value, which differs
      // from leaving the key out.
      if (matchID.defined) {
        result["matchID"] = matchID.value
      }
      if (first.defined) {
        result["first"] = first.value
      }
      if (offset.defined) {
        result["offset"] = offset.value
      }
      if (isClosed.defined) {
        result["isClosed"] = isClosed.value
      }
      return result
    }

    // Must write the same keys as valueMap under the same defined checks. testID and matchID go
    // through CustomType.ID so the scalar adapters convert them, while the others use plain Int
    // and Boolean writers.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeCustom("testID", CustomType.ID, testID)
        if (matchID.defined) {
          writer.writeCustom("matchID", CustomType.ID, matchID.value)
        }
        if (first.defined) {
          writer.writeInt("first", first.value)
        }
        if (offset.defined) {
          writer.writeInt("offset", offset.value)
        }
        if (isClosed.defined) {
          writer.writeBoolean("isClosed", isClosed.value)
        }
      }
    }
  }

  /**
   * A constant, so every instance returns the same identifier whatever its variables.
   */
  override fun operationId(): String = "e42cde69a69a5f3d81a64fd5e493991f670a63efbc49c57628c7ca2d96ffc36e"

  /**
   * Both parse overloads delegate to the project's parseResponse extension; this one passes in the
   * caller's adapters for custom scalars such as ID.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Identity, because the query's data type and its wrapped result type are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Entry point for reading a response: builds Data, whose invoke reads betsSmartFeed, which in
   * turn reads its list entries and pageInfo.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data = Data(reader)
  }

  /**
   * Root of the response, holding the single non-null betsSmartFeed object.
   */
  data class Data(
    val betsSmartFeed: BetsSmartFeed
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], betsSmartFeed.marshaller())
      }
    }

    companion object {
      /**
       * Binds each argument of betsSmartFeed to the query variable of the same name. The false
       * marks the field as non-null, and index 0 is shared by the reader and the marshaller.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("betsSmartFeed", "betsSmartFeed", mapOf<String, Any>(
          "testID" to mapOf(
            "kind" to "Variable",
            "variableName" to "testID"
          ),
          "matchID" to mapOf(
            "kind" to "Variable",
            "variableName" to "matchID"
          ),
          "first" to mapOf(
            "kind" to "Variable",
            "variableName" to "first"
          ),
          "offset" to mapOf(
            "kind" to "Variable",
            "variableName" to "offset"
          ),
          "isClosed" to mapOf(
            "kind" to "Variable",
            "variableName" to "isClosed"
          )
        ), false, null)
      )
      /**
       * Reads betsSmartFeed as a nested object and hands its sub-reader to BetsSmartFeed.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        reader.readObject<BetsSmartFeed>(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<BetsSmartFeed> {
          override fun read(reader: ResponseReader): BetsSmartFeed = BetsSmartFeed(reader)
        })
      )
    }
  }

  /**
   * The list itself is required, but its entries may be null.
   */
  data class BetsSmartFeed(
    val __typename: String,
    val list: kotlin.collections.List<List?>,
    val pageInfo: PageInfo
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Each entry is written in turn; a null entry writes a null object, so positions stay
        // aligned with the read list.
        writer.writeList(RESPONSE_FIELDS[1], list, object : ResponseWriter.ListWriter<List?> {
          override fun write(items: kotlin.collections.List<List?>?, listItemWriter: ResponseWriter.ListItemWriter) {
            // A null list writes no items.
            items?.forEach { item ->
              listItemWriter.writeObject(item?.marshaller())
            }
          }
        })
        writer.writeObject(RESPONSE_FIELDS[2], pageInfo.marshaller())
      }
    }

    companion object {
      /**
       * The reader and the marshaller both index this array, so entries 0 to 2 must keep the
       * __typename, list, pageInfo order.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null)
      )
      /**
       * Arguments are read in declaration order: typename, then the entries, then the page info.
       */
      operator fun invoke(reader: ResponseReader): BetsSmartFeed = BetsSmartFeed(
        reader.readString(RESPONSE_FIELDS[0]),
        reader.readList<List?>(RESPONSE_FIELDS[1], object : ResponseReader.ListReader<List?> {
          // Each list element is read as an object and built by List.invoke from that element's
          // own reader.
          override fun read(readListItem: ResponseReader.ListItemReader): List? = readListItem.readObject<List> (object : ResponseReader.ObjectReader<List> {
            override fun read(reader: ResponseReader): List = List(reader)
          })
        }),
        reader.readObject<PageInfo>(RESPONSE_FIELDS[2], object : ResponseReader.ObjectReader<PageInfo> {
          override fun read(reader: ResponseReader): PageInfo = PageInfo(reader)
        })
      )
    }
  }

  /**
   * Named List, which hides Kotlin's List inside this class; that is why the other types write
   * kotlin.collections.List in full.
   */
  data class List(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Fragment fields go to the same writer as __typename, so they sit beside it in one
        // object, not in a nested one.
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )
      /**
       * Fragments gets the same reader, so fragment fields are read from this element's object
       * level.
       */
      operator fun invoke(reader: ResponseReader): List = List(
        reader.readString(RESPONSE_FIELDS[0]),
        Fragments(reader)
      )
    }

    /**
     * Holds the ForecastFull fragment data spread into each list entry.
     */
    data class Fragments(
      val forecastFull: ForecastFull
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(forecastFull.marshaller())
        }
      }

      companion object {
        /**
         * The type condition limits the spread to objects whose type is Bet, matching the
         * fragment's on Bet clause in the query text.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Bet"))
          ))
        )
        /**
         * ForecastFull.invoke builds the fragment from the reader that readFragment passes in.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          reader.readFragment<`ForecastFull`>(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<ForecastFull> {
            override fun read(reader: ResponseReader): ForecastFull = ForecastFull(reader)
          })
        )
      }
    }
  }

  /**
   * Follows the same pattern as List, but its fragment is PageInfoFragment.
   */
  data class PageInfo(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )
      operator fun invoke(reader: ResponseReader): PageInfo = PageInfo(
        reader.readString(RESPONSE_FIELDS[0]),
        Fragments(reader)
      )
    }

    data class Fragments(
      val pageInfoFragment: PageInfoFragment
    ) {
      /**
       * Writes the fragment's fields directly at the pageInfo level.
       */
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(pageInfoFragment.marshaller())
        }
      }

      companion object {
        /**
         * The type condition is PageInfo, matching the PageInfoFragment on PageInfo clause.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("PageInfo"))
          ))
        )
        /**
         * PageInfoFragment.invoke builds the fragment from the reader that readFragment passes in.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          reader.readFragment<`PageInfoFragment`>(RESPONSE_FIELDS[0], object : ResponseReader.ObjectReader<PageInfoFragment> {
            override fun read(reader: ResponseReader): PageInfoFragment = PageInfoFragment(reader)
          })
        )
      }
    }
  }

  companion object {
    /**
     * Minified once when the companion initializes. It includes every fragment that is reached
     * from the query, directly or through nested spreads. The declared variables must match the
     * keys built in valueMap, and ${'$'} puts a literal dollar sign into the raw string.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        query SmartForecastList(${'$'}testID: ID!, ${'$'}matchID: ID, ${'$'}first: Int, ${'$'}offset: Int, ${'$'}isClosed: Boolean) {
          betsSmartFeed(testID: ${'$'}testID, matchID: ${'$'}matchID, first: ${'$'}first, offset: ${'$'}offset, isClosed: ${'$'}isClosed) {
            __typename
            list {
              __typename
              ...ForecastFull
            }
            pageInfo {
              __typename
              ...PageInfoFragment
            }
          }
        }
        fragment ForecastFull on Bet {
          __typename
          id
          user {
            __typename
            ...UserInfoFragment
          }
          odds {
            __typename
            ...OddsFragment
          }
          match {
            __typename
            ...MatchFragment
          }
          name
          fullName
          amount
          description
          rate
          ctime
          state
          amountWin
          likesCount
          commentsCount
          repeatsCount
          sharesCount
          sponsored
          wasLiked
          isClosed
          isPaywalled
        }
        fragment UserInfoFragment on User {
          __typename
          id
          name
          roi
          avatar
          winRate
          betsForm {
            __typename
            state
          }
        }
        fragment OddsFragment on Odds {
          __typename
          id
          line {
            __typename
            ...OddsLineFragment
          }
          type
          rate
          mtime
          link
          name
          fullName
        }
        fragment OddsLineFragment on OddsLine {
          __typename
          type
          name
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
        fragment PageInfoFragment on PageInfo {
          __typename
          totalCount
          hasNextPage
          endCursor
        }
      """.trimIndent()
    )

    /**
     * Must match the operation name SmartForecastList declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SmartForecastList"
    }
  }
}
