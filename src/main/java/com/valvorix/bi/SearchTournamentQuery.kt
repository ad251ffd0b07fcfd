/*
 * Defines a GraphQL query that searches tournaments by text with a result limit, and maps the JSON
 * reply into nested data classes. The two constructor values feed both the variable map and the
 * input marshaller. Parsing runs Data, then Tournaments, then each List item, then Fragments, and
 * each reads its own RESPONSE_FIELDS from the ResponseReader. Marshalling walks the same chain to
 * write the objects back out. The query text is minified once in the companion object and shared
 * by every instance.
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
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.TournamentSearchFragment

data class SearchTournamentQuery(
  val query: String,
  val first: Int
) : Query<SearchTournamentQuery.Data, SearchTournamentQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = 
  		object : Operation.Variables() {
    		// valueMap and marshaller must list the same two keys. For example, query "cup" with
    		// first 10 gives {"query": "cup", "first": 10}.
    		override fun valueMap():Map<String, Any> {
    			val map = mutableMapOf<String, Any>()
        		map["query"] = query
        		map["first"] = first
        		return map
      		}

    		override fun marshaller(): InputFieldMarshaller {
        		return InputFieldMarshaller {
          			it.writeString("query", query)
          			it.writeInt("first", first)
        		}
      	}
    }

  /**
   * A fixed identifier string, returned unchanged for every instance.
   */
  override fun operationId(): String =
      "8d164964c0de94cad369d4777b9133e21c6aa6ea1ed84eee63b17e00b7f9a42d"

  /**
   * Both parse overloads delegate to parseResponse from the com.valvorix.bi.apollo package.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped result type, so it is passed through as it is.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Builds the root object through the invoke operator in Data's companion.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  data class Data(
    val tournaments: Tournaments,
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
       return ResponseFieldMarshaller { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], tournaments.marshaller())
        }
     }

    companion object {
      /**
       * Reads the aliased "search" field as "tournaments". The arguments point at the query and
       * first variables and fix type to TOURNAMENT, matching the document text. The false flag
       * marks the field as non-optional.
       */
      private val RESPONSE_FIELDS = arrayOf(
	  		ResponseField.forObject("tournaments", "search", mapOf<String, Any?>(
	  			"query" to mapOf<String, Any?>(
	  				"kind" to "Variable", 
	  				"variableName" to "query"
	  			 ),
	  			"type" to "TOURNAMENT",
	  			"first" to mapOf<String, Any?>(
	  				"kind" to "Variable", 
	  				"variableName" to "first"
	  			 )
	  		), false, null)
      )
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
	  tournaments = reader.readObject(RESPONSE_FIELDS[0]){
              reader -> Tournaments.invoke(reader)
            }
          )
        }
      }
    }

  data class Tournaments(
    val __typename: String,
    val list: kotlin.collections.List<List?>,
  ) {
    fun marshaller(): ResponseFieldMarshaller{
       return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // Items are written one by one; a null item passes a null marshaller to the list writer.
          writer.writeList(RESPONSE_FIELDS[1], list, { value, listItemWriter ->
               value?.forEach {
             		listItemWriter.writeObject(it?.marshaller())
              }
            }
          )
        }
     }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
	  		ResponseField.forString("__typename", "__typename", null, false, null),
	  		ResponseField.forList("list", "list", null, false, null)
      )
      operator fun invoke(reader: ResponseReader): Tournaments {
        return Tournaments(
	  __typename = reader.readString(RESPONSE_FIELDS[0]),
	  list = reader.readList(RESPONSE_FIELDS[1]){
              reader -> reader.readObject<List>{
                  reader -> List.invoke(reader)
                }
            }
          )
        }
      }
    }

  data class List(
    val __typename: String,
    val fragments: Fragments,
  ) {
    fun marshaller(): ResponseFieldMarshaller{
       return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // Fragment fields are written into the same writer, so they land beside __typename
          // rather than in a nested object.
          fragments.marshaller().marshal(writer)
        }
     }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
	  		ResponseField.forString("__typename", "__typename", null, false, null),
	  		ResponseField.forString("__typename", "__typename", null, false, null)
      )
      /**
       * Fragments read from the same reader as __typename, because fragment fields sit at the same
       * level in the JSON.
       */
      operator fun invoke(reader: ResponseReader): List {
        return List(
	  __typename = reader.readString(RESPONSE_FIELDS[0]),
	  fragments = Fragments.invoke(reader)
          
          )
        }
      }
    }

  data class Fragments(
    val tournamentSearchFragment: TournamentSearchFragment?,
  ) {
    fun marshaller(): ResponseFieldMarshaller {
       return ResponseFieldMarshaller { writer ->
          writer.writeFragment(tournamentSearchFragment?.marshaller())
        }
     }


    companion object {
      /**
       * The type condition limits the fragment to objects typed "Tournament". That is why
       * tournamentSearchFragment is nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
	  		ResponseField.forFragment("__typename", "__typename", listOf<ResponseField.Condition>(
	  			ResponseField.Condition.typeCondition(arrayOf<String>("Tournament"))
	  		 ))
      )
      operator fun invoke(reader: ResponseReader): Fragments {
        return Fragments(
	  tournamentSearchFragment =  reader.readFragment(RESPONSE_FIELDS[0]){reader -> TournamentSearchFragment.invoke(reader)}
           )
        }
      }
    }

  companion object {
    /**
     * trimMargin strips the leading "|" markers, and ${'$'} puts a literal dollar sign in the text
     * without starting a Kotlin template. Minification runs once, when the class loads.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query SearchTournament(${'$'}query: String!, ${'$'}first: Int!) {
        |  tournaments: search(query: ${'$'}query, type: TOURNAMENT, first: ${'$'}first) {
        |    __typename
        |    list {
        |      __typename
        |      ...TournamentSearchFragment
        |    }
        |  }
        |}
        |fragment TournamentSearchFragment on Tournament {
        |  __typename
        |  id
        |  name
        |  countries {
        |    __typename
        |    id
        |    name
        |  }
        |  logo
        |  viewerHasInFavorites
        |}
      """.trimMargin()
    )

    /**
     * Must match the operation name in QUERY_DOCUMENT, "SearchTournament".
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SearchTournament"
    }
  }
}
