package com.valvorix.bi

import com.apollographql.apollo.response.ScalarTypeAdapters
import com.valvorix.bi.apollo.parseResponse
import okio.BufferedSource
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
import com.valvorix.bi.fragment.MatchSearchFragment
import com.valvorix.bi.fragment.TeamSearchFragment
import com.valvorix.bi.fragment.TournamentSearchFragment
import com.valvorix.bi.fragment.UserSearchInfoFragment

data class SearchListQuery(
  val query: String,
  val users: Int,
  val teams: Int,
  val matches: Int,
  val tournaments: Int
) : Query<SearchListQuery.Data, SearchListQuery.Data, Operation.Variables> {
  override fun operationId(): String = "bdeb5380e280fbe42eb615838a4a45854858e3e974532b53e5bde7fbd79275a2"

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters) = parseResponse(source, scalarTypeAdapters)

  override fun parse(source: BufferedSource) = parseResponse(source)

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun wrapData(`data`: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(reader: ResponseReader): Data = Data.invoke(reader)
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["query"] = query
      result["users"] = users
      result["teams"] = teams
      result["matches"] = matches
      result["tournaments"] = tournaments
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      public override fun marshal(writer: InputFieldWriter) {
        writer.writeString("query", query)
        writer.writeInt("users", users)
        writer.writeInt("teams", teams)
        writer.writeInt("matches", matches)
        writer.writeInt("tournaments", tournaments)
      }
    }
  }

  data class Data(
    val users: Users,
    val teams: Teams,
    val matches: Matches,
    val tournaments: Tournaments
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], users.marshaller())
        writer.writeObject(RESPONSE_FIELDS[1], teams.marshaller())
        writer.writeObject(RESPONSE_FIELDS[2], matches.marshaller())
        writer.writeObject(RESPONSE_FIELDS[3], tournaments.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("users", "search", mapOf<String, Any>(
          "query" to mapOf("kind" to "Variable", "variableName" to "query"),
          "type" to "USER",
          "first" to mapOf("kind" to "Variable", "variableName" to "users")
        ), false, null),
        ResponseField.forObject("teams", "search", mapOf<String, Any>(
          "query" to mapOf("kind" to "Variable", "variableName" to "query"),
          "type" to "TEAM",
          "first" to mapOf("kind" to "Variable", "variableName" to "teams")
        ), false, null),
        ResponseField.forObject("matches", "search", mapOf<String, Any>(
          "query" to mapOf("kind" to "Variable", "variableName" to "query"),
          "type" to "MATCH",
          "first" to mapOf("kind" to "Variable", "variableName" to "matches")
        ), false, null),
        ResponseField.forObject("tournaments", "search", mapOf<String, Any>(
          "query" to mapOf("kind" to "Variable", "variableName" to "query"),
          "type" to "TOURNAMENT",
          "first" to mapOf("kind" to "Variable", "variableName" to "tournaments")
        ), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        val users = reader.readObject<Users>(RESPONSE_FIELDS[0]) { reader ->
          Users.invoke(reader)
        }
        val teams = reader.readObject<Teams>(RESPONSE_FIELDS[1]) { reader ->
          Teams.invoke(reader)
        }
        val matches = reader.readObject<Matches>(RESPONSE_FIELDS[2]) { reader ->
          Matches.invoke(reader)
        }
        val tournaments = reader.readObject<Tournaments>(RESPONSE_FIELDS[3]) { reader ->
          Tournaments.invoke(reader)
        }
        return Data(users = users, teams = teams, matches = matches, tournaments = tournaments)
      }
    }
  }

  data class Users(
    val __typename: String,
    val list: kotlin.collections.List<List>
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Users {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val list = reader.readList<List>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<SearchListQuery.List> { reader ->
            SearchListQuery.List.invoke(reader)
          }
        }
        return Users(__typename = __typename, list = list)
      }
    }
  }

  data class List(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): List {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments.invoke(reader)
        return List(__typename = __typename, fragments = fragments)
      }
    }

    data class Fragments(
      val userSearchInfoFragment: UserSearchInfoFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        public override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(userSearchInfoFragment?.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("User"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val userSearchInfoFragment =
              reader.readFragment<UserSearchInfoFragment>(RESPONSE_FIELDS[0]) { reader ->
            UserSearchInfoFragment.invoke(reader)
          }
          return Fragments(userSearchInfoFragment = userSearchInfoFragment)
        }
      }
    }
  }

  data class Teams(
    val __typename: String,
    val list: kotlin.collections.List<List1>
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Teams {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val list = reader.readList<List1>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<SearchListQuery.List1> { reader ->
            SearchListQuery.List1.invoke(reader)
          }
        }
        return Teams(__typename = __typename, list = list)
      }
    }
  }

  data class List1(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): List1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments.invoke(reader)
        return List1(__typename = __typename, fragments = fragments)
      }
    }

    data class Fragments(
      val teamSearchFragment: TeamSearchFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        public override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(teamSearchFragment?.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Team"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val teamSearchFragment =
              reader.readFragment<TeamSearchFragment>(RESPONSE_FIELDS[0]) { reader ->
            TeamSearchFragment.invoke(reader)
          }
          return Fragments(teamSearchFragment = teamSearchFragment)
        }
      }
    }
  }

  data class Matches(
    val __typename: String,
    val list: kotlin.collections.List<List2>
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Matches {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val list = reader.readList<List2>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<SearchListQuery.List2> { reader ->
            SearchListQuery.List2.invoke(reader)
          }
        }
        return Matches(__typename = __typename, list = list)
      }
    }
  }

  data class List2(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): List2 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments.invoke(reader)
        return List2(__typename = __typename, fragments = fragments)
      }
    }

    data class Fragments(
      val matchSearchFragment: MatchSearchFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        public override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(matchSearchFragment?.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Match"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val matchSearchFragment =
              reader.readFragment<MatchSearchFragment>(RESPONSE_FIELDS[0]) { reader ->
            MatchSearchFragment.invoke(reader)
          }
          return Fragments(matchSearchFragment = matchSearchFragment)
        }
      }
    }
  }

  data class Tournaments(
    val __typename: String,
    val list: kotlin.collections.List<List3>
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value?.marshaller())
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("list", "list", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Tournaments {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val list = reader.readList<List3>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<SearchListQuery.List3> { reader ->
            SearchListQuery.List3.invoke(reader)
          }
        }
        return Tournaments(__typename = __typename, list = list)
      }
    }
  }

  data class List3(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      public override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): List3 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        val fragments = Fragments.invoke(reader)
        return List3(__typename = __typename, fragments = fragments)
      }
    }

    data class Fragments(
      val tournamentSearchFragment: TournamentSearchFragment?
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        public override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(tournamentSearchFragment?.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Tournament"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val tournamentSearchFragment =
              reader.readFragment<TournamentSearchFragment>(RESPONSE_FIELDS[0]) { reader ->
            TournamentSearchFragment.invoke(reader)
          }
          return Fragments(tournamentSearchFragment = tournamentSearchFragment)
        }
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SearchList"
    }

    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query SearchList(${'$'}query: String!, ${'$'}users: Int!, ${'$'}teams: Int!, ${'$'}matches: Int!, ${'$'}tournaments: Int!) {
      |  users: search(query: ${'$'}query, type: USER, first: ${'$'}users) {
      |    __typename
      |    list {
      |      __typename
      |      ...UserSearchInfoFragment
      |    }
      |  }
      |  teams: search(query: ${'$'}query, type: TEAM, first: ${'$'}teams) {
      |    __typename
      |    list {
      |      __typename
      |      ...TeamSearchFragment
      |    }
      |  }
      |  matches: search(query: ${'$'}query, type: MATCH, first: ${'$'}matches) {
      |    __typename
      |    list {
      |      __typename
      |      ...MatchSearchFragment
      |    }
      |  }
      |  tournaments: search(query: ${'$'}query, type: TOURNAMENT, first: ${'$'}tournaments) {
      |    __typename
      |    list {
      |      __typename
      |      ...TournamentSearchFragment
      |    }
      |  }
      |}
      |fragment UserSearchInfoFragment on User {
      |  __typename
      |  id
      |  name
      |  roi
      |  avatar
      |  winRate
      |  viewerHasInFavorites
      |}
      |fragment TeamSearchFragment on Team {
      |  __typename
      |  id
      |  name
      |  logo
      |  viewerHasInFavorites
      |}
      |fragment MatchSearchFragment on Match {
      |  __typename
      |  id
      |  startTime
      |  minute
      |  minuteExtra
      |  stageName
      |  betsCount
      |  awayTeam {
      |    __typename
      |    ...TeamMatchSearchFragment
      |  }
      |  homeTeam {
      |    __typename
      |    ...TeamMatchSearchFragment
      |  }
      |  state
      |  tournament {
      |    __typename
      |    ...TournamentSearchFragment
      |  }
      |  oddsList {
      |    __typename
      |    ...OddsFragment
      |  }
      |  viewerHasInFavorites
      |}
      |fragment TeamMatchSearchFragment on TeamMatch {
      |  __typename
      |  team {
      |    __typename
      |    ...TeamSearchFragment
      |  }
      |  score
      |  penaltyWin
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
      """.trimMargin()
    )
  }
}
