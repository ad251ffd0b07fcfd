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
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.TeamSearchFragment

data class SearchTeamQuery(
  val query: String,
  val first: Int
) : Query<SearchTeamQuery.Data, SearchTeamQuery.Data, Operation.Variables> {
  override fun operationId(): String =
      "884cf8efec3b21d30eea8af0db7659203d3a3fb6e4578a17088db758e47e624e"

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data needs no wrapping because the data type and the wrapped type are the same.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data.invoke(it)
  }

  /**
   * Marked transient so Java serialization skips it. The values come from query and first.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The keys here and in marshaller must match the $query and $first names declared in the
    // document.
    override fun valueMap(): Map<String, Any> = mapOf(
        "query" to query,
        "first" to first
    )

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("query", query)
      writer.writeInt("first", first)
    }
  }

  data class Data(
    val teams: Teams
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], teams.marshaller())
    }

    companion object {
      /**
       * The alias, argument names and the TEAM literal must match the search field in
       * QUERY_DOCUMENT, because the reader looks fields up by these definitions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
              "teams",
              "search",
              mapOf(
                  "query" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "query"
                  ),
                  "type" to "TEAM",
                  "first" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "first"
                  )
              ),
              false,
              null
          )
      )

      operator fun invoke(reader: ResponseReader): Data {
        val teams = reader.readObject<Teams>(RESPONSE_FIELDS[0]) {
          Teams.invoke(it)
        }
        return Data(teams)
      }
    }
  }

  data class Teams(
    val __typename: String,
    val list: kotlin.collections.List<List?>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // A null entry is written as a null object, so list positions are preserved.
      writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("list", "list", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Teams {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // List entries may be null, and they are kept as null entries.
        val list = reader.readList<List>(RESPONSE_FIELDS[1]) {
          it.readObject<List> { List.invoke(it) }
        }
        return Teams(__typename, list)
      }
    }
  }

  data class List(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Fragment fields are written into this item's writer, which keeps the output flat and
      // mirrors how they are read.
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): List {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // Fragment fields are spread into the list item itself, so they are read from this same
        // reader rather than from a nested object.
        val fragments = Fragments.invoke(reader)
        return List(__typename, fragments)
      }
    }

    data class Fragments(
      val teamSearchFragment: TeamSearchFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(teamSearchFragment?.marshaller())
      }

      companion object {
        /**
         * The type condition means TeamSearchFragment is read only when the item's __typename is
         * Team. For any other type, teamSearchFragment is null.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", listOf(
              ResponseField.Condition.typeCondition(arrayOf("Team"))
            ))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val teamSearchFragment = reader.readFragment<TeamSearchFragment>(RESPONSE_FIELDS[0]) {
            TeamSearchFragment.invoke(it)
          }
          return Fragments(teamSearchFragment)
        }
      }
    }
  }

  companion object {
    /**
     * The ${'$'} escapes put a literal dollar sign into the raw string, since a bare $ would start
     * a Kotlin template. trimMargin strips the | prefixes before minification.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query SearchTeam(${'$'}query: String!, ${'$'}first: Int!) {
        |  teams: search(query: ${'$'}query, type: TEAM, first: ${'$'}first) {
        |    __typename
        |    list {
        |      __typename
        |      ...TeamSearchFragment
        |    }
        |  }
        |}
        |fragment TeamSearchFragment on Team {
        |  __typename
        |  id
        |  name
        |  logo
        |  viewerHasInFavorites
        |}
      """.trimMargin()
    )

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SearchTeam"
    }
  }
}
