/*
 * Describes one GraphQL query that fetches a user rating for a rating type and an optional year
 * and month, including the viewer's own stat and a list of rankings, and turns the JSON reply into
 * immutable Kotlin objects. The query object holds its arguments, serves the minified document
 * text and the operation name, and gives the Apollo runtime a mapper whose Data.invoke walks the
 * response from the top down. Data reads userRating, UserRating reads its typename, the optional
 * viewerRatingStat and the rankings list, and each of those reads UserRatingStatFragment from the
 * same JSON object through a nested Fragments holder. Each response class also has a marshaller
 * that writes the same fields back in the same order, so reading and writing stay symmetric. Field
 * descriptors live in private companion arrays indexed by position, so each array's order must
 * match the reads and writes that use it.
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
import com.apollographql.apollo.api.ResponseWriter
import com.apollographql.apollo.internal.QueryDocumentMinifier
import com.valvorix.bi.fragment.UserRatingStatFragment
import com.valvorix.bi.type.UserRatingType

/**
 * Holds the four query arguments: type and first are required, while year and month are Input
 * wrappers, so a value that was never set can be told apart from one set to null.
 */
class UserRatingQuery(
  val type: UserRatingType,
  val year: Input<String>,
  val month: Input<String>,
  val first: Int
) : Query<UserRatingQuery.Data, UserRatingQuery.Data, Operation.Variables> {
  override fun operationId(): String =
      "fe29995d3a04e5115e42a8b67e4cb20ee9ca87ebcb93d396545cdbd8479f1312"

  /**
   * Both parse overloads pass the raw response to the package's parseResponse helper, one with
   * caller-supplied scalar adapters and one without; no parsing logic lives in this class.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped result type, so wrapping returns the value unchanged,
   * including null.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Mapper the runtime uses to turn a ResponseReader positioned on the data object into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data>
      {
    override fun map(reader: ResponseReader): Data = Data.invoke(reader)
  }

  /**
   * Equality covers only the four constructor arguments and leaves out the derived variables
   * object, so two queries with the same arguments are equal even though each builds its own
   * variables instance.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is UserRatingQuery) {
      return false
    }
    if (type != other.type) {
      return false
    }
    if (year != other.year) {
      return false
    }
    if (month != other.month) {
      return false
    }
    if (first != other.first) {
      return false
    }
    return true
  }

  /**
   * Uses the usual multiply-by-31 hash over the same four fields that equals checks, and Int
   * overflow wraps silently. For example, type hash 1, year hash 2, month hash 3 and first 10 give
   * 1*31+2=33, then 33*31+3=1026, then 1026*31+10=31816.
   */
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = result * 31 + year.hashCode()
    result = result * 31 + month.hashCode()
    result = result * 31 + first
    return result
  }

  override fun toString(): String {
    return "UserRatingQuery(type=$type, year=$year, month=$month, first=$first)"
  }

  /**
   * Built once per query from the constructor vals and marked transient, so Java serialization
   * skips the field.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Optional inputs are only sent when they were explicitly defined
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // The map stores the enum object itself, whereas the marshaller below writes its rawValue
      // string.
      this["type"] = type
      // A defined Input whose value is null still gets a key that maps to null, while an undefined
      // Input leaves the key out entirely.
      if (year.defined) {
        this["year"] = year.value
      }
      if (month.defined) {
        this["month"] = month.value
      }
      this["first"] = first
    }

    // Writes the same keys in the same order as valueMap, so the JSON variables match the map;
    // first is written last as a plain Int.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("type", type.rawValue)

      if (year.defined) {
        writer.writeString("year", year.value)
      }

      if (month.defined) {
        writer.writeString("month", month.value)
      }

      writer.writeInt("first", first)
    }
  }

  /**
   * Root of the response; its descriptor marks userRating as not optional, so the field is typed
   * non-null.
   */
  class Data(
    val userRating: UserRating
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], userRating.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (userRating != other.userRating) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return userRating.hashCode()
    }

    override fun toString(): String {
      return "Data(userRating=$userRating)"
    }

    companion object {
      /**
       * userRating refers to the type, year and month arguments by variable name rather than by
       * value, so those names must match the keys that valueMap and the marshaller write.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("userRating", "userRating", mapOf("type" to mapOf("kind" to
            "Variable",
            "variableName" to "type"), "year" to mapOf("kind" to "Variable", "variableName" to
            "year"), "month" to mapOf("kind" to "Variable", "variableName" to "month")), false,
            null)
        )

      /**
       * Reads userRating as a nested object and leaves its fields to UserRating.invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        userRating =
            reader.readObject<UserRating>(RESPONSE_FIELDS[0], object :
            ResponseReader.ObjectReader<UserRating> {
          override fun read(reader: ResponseReader): UserRating = UserRating.invoke(reader)
        })
      )
    }
  }

  /**
   * viewerRatingStat may be null because its descriptor is optional, while rankings is required.
   */
  class UserRating(
    val __typename: String,
    val viewerRatingStat: ViewerRatingStat?,
    val rankings: List<Ranking>
  ) {
    /**
     * Writes the fields in descriptor order; a null viewerRatingStat is written as a null object,
     * and each ranking goes through its own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], viewerRatingStat?.marshaller())
      writer.writeList(RESPONSE_FIELDS[2], rankings, object : ResponseWriter.ListWriter<Ranking> {
        override fun write(`value`: List<Ranking?>?, listItemWriter: ResponseWriter.ListItemWriter) {
          // Null elements inside the list are written as null objects rather than skipped, so the
          // list keeps its length and positions.
          if (value != null) {
            for (item in value) {
              listItemWriter.writeObject(item?.marshaller())
            }
          }
        }
      })
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is UserRating) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (viewerRatingStat != other.viewerRatingStat) {
        return false
      }
      if (rankings != other.rankings) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // A missing viewerRatingStat contributes 0 to the hash.
      result = result * 31 + (viewerRatingStat?.hashCode() ?: 0)
      result = result * 31 + rankings.hashCode()
      return result
    }

    override fun toString(): String {
      return "UserRating(__typename=$__typename, viewerRatingStat=$viewerRatingStat, rankings=$rankings)"
    }

    companion object {
      /**
       * rankings passes the query's first variable as its first argument, matching rankings(first:
       * $first) in the document.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("viewerRatingStat", "viewerRatingStat", null, true, null),
        ResponseField.forList("rankings", "rankings", mapOf("first" to mapOf("kind" to "Variable",
            "variableName" to "first")), false, null)
        )

      /**
       * Reads the three fields strictly in array order; readList returns a nullable list, and the
       * !! turns a null rankings value into a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): UserRating = UserRating(
        __typename =
            reader.readString(RESPONSE_FIELDS[0]),
        viewerRatingStat =
            reader.readObject<ViewerRatingStat>(RESPONSE_FIELDS[1], object :
            ResponseReader.ObjectReader<ViewerRatingStat> {
          override fun read(reader: ResponseReader): ViewerRatingStat = ViewerRatingStat.invoke(reader)
        }),
        rankings = reader.readList<Ranking>(RESPONSE_FIELDS[2], object :
            ResponseReader.ListReader<Ranking> {
          // Each list element is read as a nested object and built by Ranking.invoke.
          override fun read(reader: ResponseReader.ListItemReader): Ranking = reader.readObject<Ranking>(object : ResponseReader.ObjectReader<Ranking> {
            override fun read(reader: ResponseReader): Ranking = Ranking.invoke(reader)
          })
        })!!
      )
    }
  }

  /**
   * Holds the viewer's own stat; the stat values themselves live in UserRatingStatFragment,
   * reached through fragments.
   */
  class ViewerRatingStat(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * The fragment's fields are written into the same writer after __typename, so they land back
     * in this object, just as invoke reads them from it.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ViewerRatingStat) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (fragments != other.fragments) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "ViewerRatingStat(__typename=$__typename, fragments=$fragments)"
    }

    /**
     * Wrapper for the spread fragment; its descriptor's type condition names UserRatingStat as the
     * type the fragment applies to.
     */
    class Fragments(
      val userRatingStatFragment: UserRatingStatFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userRatingStatFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) {
          return true
        }
        if (other !is Fragments) {
          return false
        }
        if (userRatingStatFragment != other.userRatingStatFragment) {
          return false
        }
        return true
      }

      override fun hashCode(): Int {
        return userRatingStatFragment.hashCode()
      }

      override fun toString(): String {
        return "Fragments(userRatingStatFragment=$userRatingStatFragment)"
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserRatingStat"))))
          )

        /**
         * Reads the fragment from the reader of the enclosing object, because a spread fragment's
         * fields sit beside __typename rather than under a nested key.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          userRatingStatFragment =
              reader.readFragment<UserRatingStatFragment>(RESPONSE_FIELDS[0],
              object : ResponseReader.ObjectReader<UserRatingStatFragment> {
            override fun read(reader: ResponseReader): UserRatingStatFragment = UserRatingStatFragment.invoke(reader)
          })
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      /**
       * Only the first descriptor is read directly; the fragment's fields come from
       * Fragments.invoke on the same reader.
       */
      operator fun invoke(reader: ResponseReader): ViewerRatingStat = ViewerRatingStat(
        __typename =
            reader.readString(RESPONSE_FIELDS[0]),
        fragments = Fragments.invoke(reader)
      )
    }
  }

  /**
   * Same shape as ViewerRatingStat, used for each entry of the rankings list, with its own
   * separate Fragments holder.
   */
  class Ranking(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first and then the fragment's fields into the same object, mirroring
     * invoke.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Ranking) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (fragments != other.fragments) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = result * 31 + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "Ranking(__typename=$__typename, fragments=$fragments)"
    }

    class Fragments(
      val userRatingStatFragment: UserRatingStatFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userRatingStatFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) {
          return true
        }
        if (other !is Fragments) {
          return false
        }
        if (userRatingStatFragment != other.userRatingStatFragment) {
          return false
        }
        return true
      }

      override fun hashCode(): Int {
        return userRatingStatFragment.hashCode()
      }

      override fun toString(): String {
        return "Fragments(userRatingStatFragment=$userRatingStatFragment)"
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserRatingStat"))))
          )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          userRatingStatFragment =
              reader.readFragment<UserRatingStatFragment>(RESPONSE_FIELDS[0],
              object : ResponseReader.ObjectReader<UserRatingStatFragment> {
            override fun read(reader: ResponseReader): UserRatingStatFragment = UserRatingStatFragment.invoke(reader)
          })
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      /**
       * Mirrors ViewerRatingStat.invoke: the typename first, then the fragment from the same
       * reader.
       */
      operator fun invoke(reader: ResponseReader): Ranking = Ranking(
        __typename =
            reader.readString(RESPONSE_FIELDS[0]),
        fragments = Fragments.invoke(reader)
      )
    }
  }

  companion object {
    /**
     * Built once when the companion is initialised. trimMargin strips the leading bars, and ${'$'}
     * inserts a literal dollar sign that a raw string would otherwise read as the start of a
     * template. Both fragment definitions must be present, because the query spreads
     * UserRatingStatFragment, which in turn spreads UserInfoFragment.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query UserRating(${'$'}type: UserRatingType!, ${'$'}year: String, ${'$'}month: String, ${'$'}first: Int!) {
          |  userRating(type: ${'$'}type, year: ${'$'}year, month: ${'$'}month) {
          |    __typename
          |    viewerRatingStat {
          |      __typename
          |      ...UserRatingStatFragment
          |    }
          |    rankings(first: ${'$'}first) {
          |      __typename
          |      ...UserRatingStatFragment
          |    }
          |  }
          |}
          |fragment UserRatingStatFragment on UserRatingStat {
          |  __typename
          |  user {
          |    __typename
          |    ...UserInfoFragment
          |  }
          |  rank
          |  roi
          |  winRate
          |  betsCount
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
          """.trimMargin()
        )

    /**
     * The returned name matches the query name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UserRating"
    }
  }
}
