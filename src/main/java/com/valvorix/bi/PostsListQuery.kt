/*
 * Describes one paged GraphQL query for a posts list, and turns its JSON response into typed
 * Kotlin objects and back again. The private variables object always sends first, and sends after
 * or section only when their Input is defined. When parsing, responseFieldMapper hands a reader to
 * Data.invoke. That reads postsList, which reads each list item and then pageInfo, and each nested
 * type reads its own __typename before its fragment. Every marshaller walks the same tree in the
 * same field order, and every RESPONSE_FIELDS array is indexed by position, so reads and writes
 * must use the index that matches the declared order.
 */
package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMapper
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.PageInfoFragment
import com.valvorix.bi.fragment.PostInfo

/**
 * first is a plain Int, sent as the non-null Int! variable. after and section are Input wrappers,
 * so a caller can tell an absent argument apart from an explicit null.
 */
class PostsListQuery(
  val first: Int,
  val after: Input<String>,
  val section: Input<String>
) : Query<PostsListQuery.Data, PostsListQuery.Data, Operation.Variables> {
  /**
   * Returns a fixed constant that does not depend on the variables, so every instance returns the
   * same identifier.
   */
  override fun operationId(): String =
      "74df118008e897685278e7c0c73d8080899f98e35a69723e661cb038281a2837"

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The parsed type and the wrapped type are the same Data here, so the value passes through
   * unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * A new mapper is made on each call, and it starts building the tree at the root Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

  override fun name(): OperationName = OPERATION_NAME

  override fun toString(): String = "PostsListQuery(first=$first, after=$after, section=$section)"

  /**
   * Two queries are equal only when first, after and section all match, which is the same set of
   * values hashCode combines.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other is PostsListQuery) {
      return this.first == other.first &&
          this.after == other.after &&
          this.section == other.section
    }
    return false
  }

  /**
   * Folds the three hashes with multiplier 31. With first = 5 the result is 5 after the first
   * step, then 5*31 + after.hashCode(), then that total times 31 plus section.hashCode().
   */
  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + (first.hashCode())
    result = result * 31 + (after.hashCode())
    result = result * 31 + (section.hashCode())
    return result
  }

  // Only inputs that were explicitly defined are sent as variables
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Example: first = 10, after = Input.absent() and section = Input.fromNullable(null) give
    // {first=10, section=null}. section is defined, so its null is sent, while after is left out
    // entirely.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["first"] = first
      if (after.defined) {
        result["after"] = after.value
      }
      if (section.defined) {
        result["section"] = section.value
      }
      return result
    }

    // Writes the same keys under the same conditions as valueMap, so the written variables match
    // the map. The casts to String? let a defined null through.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller {
        it.writeInt("first", first)
        if (after.defined) {
          it.writeString("after", after.value as String?)
        }
        if (section.defined) {
          it.writeString("section", section.value as String?)
        }
      }
    }
  }

  data class Data(
    val postsList: PostsList
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeObject(RESPONSE_FIELDS[0], postsList.marshaller())
      }
    }

    companion object {
      /**
       * Each argument entry points a field argument at a query variable by name, so these keys
       * must match $first, $after and $section in QUERY_DOCUMENT. The false marks postsList as
       * non-null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("postsList", "postsList", mapOf<String, Any>(
              "first" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "first"
              ),
              "after" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "after"
              ),
              "section" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "section"
              )
            ), false, null)
      )

      /**
       * The inner lambda parameter shadows the outer reader and is the reader placed inside the
       * postsList object.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val postsList = reader.readObject<PostsList>(RESPONSE_FIELDS[0]) { reader ->
          PostsList.invoke(reader)
        }

        return Data(
          postsList = postsList
        )
      }
    }
  }

  data class PostsList(
    val __typename: String,
    val list: kotlin.collections.List<List>,
    val pageInfo: PageInfo
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // Items are written in list order. A null list writes no items, and a null item passes
        // null to writeObject.
        it.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
          value?.forEach { value_ ->
            listItemWriter.writeObject(value_?.marshaller())
          }
        }
        it.writeObject(RESPONSE_FIELDS[2], pageInfo.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PostsList {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // Each array element is read as an object and built by List.invoke, keeping the order of
        // the JSON array.
        val list = reader.readList<List>(RESPONSE_FIELDS[1]) {
          it.readObject<List> { reader ->
            List.invoke(reader)
          }
        }
        val pageInfo = reader.readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader ->
          PageInfo.invoke(reader)
        }

        return PostsList(
          __typename = __typename,
          list = list,
          pageInfo = pageInfo
        )
      }
    }
  }

  /**
   * This nested class is named List, which is why PostsList spells the collection type out as
   * kotlin.collections.List.
   */
  data class List(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment writes its fields into the same writer as __typename rather than into a
        // nested object, matching the ...PostInfo spread in the query.
        fragments.marshaller().marshal(it)
      }
    }

    data class Fragments(
      val postInfo: PostInfo
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
          it.writeFragment(postInfo.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Post"))))
        )

        /**
         * The fragment field carries a type condition on Post, so the reader checks the object's
         * type name against it before PostInfo.invoke builds the fragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val postInfo = reader.readFragment<PostInfo>(RESPONSE_FIELDS[0]) { reader ->
            PostInfo.invoke(reader)
          }

          return Fragments(
            postInfo = postInfo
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
       * __typename is read first. Then Fragments.invoke reads from this same reader, because the
       * fragment's fields sit at the same level of the JSON object.
       */
      operator fun invoke(reader: ResponseReader): List {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments.invoke(reader)

        return List(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * Built the same way as List, but its fragment is PageInfoFragment with a type condition on
   * PageInfo.
   */
  data class PageInfo(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(it)
      }
    }

    data class Fragments(
      val pageInfoFragment: PageInfoFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
          it.writeFragment(pageInfoFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("PageInfo"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val pageInfoFragment = reader.readFragment<PageInfoFragment>(RESPONSE_FIELDS[0]) { reader ->
            PageInfoFragment.invoke(reader)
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
       * Reads __typename and then the PageInfoFragment fields from one reader, in the same order
       * its marshaller writes them.
       */
      operator fun invoke(reader: ResponseReader): PageInfo {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments.invoke(reader)

        return PageInfo(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * Returns the operation name PostsList, which matches the name after the query keyword in
     * QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PostsList"
    }

    /**
     * Minified once, when the companion is first used. ${'$'} puts a literal dollar sign for
     * GraphQL variables inside the Kotlin raw string, and trimMargin removes the leading |
     * markers. The fragment names and their on types must match the spreads above and the type
     * conditions in both Fragments companions.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query PostsList(${'$'}first: Int!, ${'$'}after: String, ${'$'}section: String) {
          |  postsList(first:${'$'}first, after: ${'$'}after, section: ${'$'}section) {
          |    __typename
          |    list {
          |      __typename
          |      ...PostInfo
          |    }
          |    pageInfo {
          |      __typename
          |      ...PageInfoFragment
          |    }
          |  }
          |}
          |fragment PostInfo on Post {
          |  __typename
          |  id
          |  title
          |  image
          |  html
          |  ctime
          |  commentsCount
          |  disableComments
          |}
          |fragment PageInfoFragment on PageInfo {
          |  __typename
          |  totalCount
          |  hasNextPage
          |  endCursor
          |}
          """.trimMargin()
        )
  }
}
