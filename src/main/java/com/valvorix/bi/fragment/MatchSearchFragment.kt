/*
 * Holds one match search result read from a GraphQL response and can write it back out in the same
 * field layout. The companion's invoke reads each entry of RESPONSE_FIELDS in index order through
 * a ResponseReader. It hands the three object fields and each odds item to the nested classes,
 * whose own invoke reads __typename and then passes the same reader to a Fragments class that
 * builds the shared fragment model. marshaller walks the same indices in the same order with a
 * ResponseWriter. equals, hashCode and toString cover every property, so two instances built from
 * the same data compare equal.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType
import com.valvorix.bi.type.MatchState

/**
 * Properties mirror RESPONSE_FIELDS one to one. The nullable ones (minute, minuteExtra, stageName,
 * oddsList) are exactly the entries declared optional there; every other property is forced
 * non-null by !! when read.
 */
class MatchSearchFragment(
  val __typename: String,
  val id: String,
  val startTime: Int,
  val minute: Int?,
  val minuteExtra: Int?,
  val stageName: String?,
  val betsCount: Int,
  val awayTeam: AwayTeam,
  val homeTeam: HomeTeam,
  val state: MatchState,
  val tournament: Tournament,
  val oddsList: List<OddsList?>?,
  val viewerHasInFavorites: Boolean
) {
  /**
   * Returns a deferred writer: nothing is written until the marshaller is run with a
   * ResponseWriter. Fields then go out in index order 0 to 12, so each value is paired with its
   * own descriptor in RESPONSE_FIELDS.
   */
  public fun marshaller(): ResponseFieldMarshaller =
      ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The id descriptor is built with forCustomType, but the array is typed as plain
    // ResponseField, so the cast restores the CustomTypeField type that writeCustom requires;
    // invoke does the same cast when reading.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeInt(RESPONSE_FIELDS[2], startTime)
    // minute and minuteExtra may be null and are passed on unchanged, matching their optional
    // descriptors.
    writer.writeInt(RESPONSE_FIELDS[3], minute)
    writer.writeInt(RESPONSE_FIELDS[4], minuteExtra)
    writer.writeString(RESPONSE_FIELDS[5], stageName)
    writer.writeInt(RESPONSE_FIELDS[6], betsCount)
    // Each object field is written through the child's own marshaller, so the child decides its
    // inner layout.
    writer.writeObject(RESPONSE_FIELDS[7], awayTeam.marshaller())
    writer.writeObject(RESPONSE_FIELDS[8], homeTeam.marshaller())
    // The enum goes out as its rawValue string, the same form invoke reads at index 9 and passes
    // to MatchState.safeValueOf.
    writer.writeString(RESPONSE_FIELDS[9], state.rawValue)
    writer.writeObject(RESPONSE_FIELDS[10], tournament.marshaller())
    // The lambda receives the list itself. A null list writes no items. A null element inside a
    // non-null list is passed on as a null object, so a list [a, null] still writes two entries.
    writer.writeList(RESPONSE_FIELDS[11], oddsList) { value, listItemWriter ->
      if (value != null) {
        for (element in value) {
          listItemWriter.writeObject(element?.marshaller())
        }
      }
    }
    writer.writeBoolean(RESPONSE_FIELDS[12], viewerHasInFavorites)
  }

  /**
   * Checks identity first, then every property in declaration order. Nested values use their own
   * equals, and oddsList is compared element by element in order, so the same odds in a different
   * order are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other is MatchSearchFragment) {
      return (this.__typename == other.__typename) &&
          (this.id == other.id) &&
          (this.startTime == other.startTime) &&
          (this.minute == other.minute) &&
          (this.minuteExtra == other.minuteExtra) &&
          (this.stageName == other.stageName) &&
          (this.betsCount == other.betsCount) &&
          (this.awayTeam == other.awayTeam) &&
          (this.homeTeam == other.homeTeam) &&
          (this.state == other.state) &&
          (this.tournament == other.tournament) &&
          (this.oddsList == other.oddsList) &&
          (this.viewerHasInFavorites == other.viewerHasInFavorites)
    } else {
      return false
    }
  }

  /**
   * Folds each property into result with multiplier 31, in the same order as equals, so equal
   * instances hash alike. A null optional adds 0 and the boolean adds 1 or 0. For example, with
   * result at 5 and minute null, that step gives 31 * 5 + 0 = 155. Int overflow simply wraps
   * around.
   */
  override fun hashCode(): Int {
    var result = __typename.hashCode()
    result = 31 * result + id.hashCode()
    result = 31 * result + startTime.hashCode()
    result = 31 * result + (minute?.hashCode() ?: 0)
    result = 31 * result + (minuteExtra?.hashCode() ?: 0)
    result = 31 * result + (stageName?.hashCode() ?: 0)
    result = 31 * result + betsCount.hashCode()
    result = 31 * result + awayTeam.hashCode()
    result = 31 * result + homeTeam.hashCode()
    result = 31 * result + state.hashCode()
    result = 31 * result + tournament.hashCode()
    result = 31 * result + (oddsList?.hashCode() ?: 0)
    result = 31 * result + (if (viewerHasInFavorites) 1 else 0)
    return result
  }

  /**
   * Prints every property by name; nested objects print through their own toString, so the output
   * includes the team, tournament and odds fragments.
   */
  override fun toString(): String {
    return "MatchSearchFragment(" +
       "__typename=$__typename, " +
        "id=$id, " +
        "startTime=$startTime, " +
        "minute=$minute, " +
        "minuteExtra=$minuteExtra, " +
        "stageName=$stageName, " +
        "betsCount=$betsCount, " +
        "awayTeam=$awayTeam, " +
        "homeTeam=$homeTeam, " +
        "state=$state, " +
        "tournament=$tournament, " +
        "oddsList=$oddsList, " +
        "viewerHasInFavorites=$viewerHasInFavorites" +
        ")"
  }

  /**
   * Wraps the away team object: its __typename plus the team fragment read from that same JSON
   * object.
   */
  public class AwayTeam(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then lets Fragments write with the same writer, so the fragment's fields
     * land beside __typename in one object rather than under a separate key.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other is AwayTeam) {
        return (this.__typename == other.__typename) &&
            (this.fragments == other.fragments)
      } else {
        return false
      }
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "AwayTeam(" +
         "__typename=$__typename, " +
          "fragments=$fragments" +
          ")"
    }

    /**
     * Holds the TeamMatchSearchFragment parsed from the away team object.
     */
    public class Fragments(
      val teamMatchSearchFragment: TeamMatchSearchFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(teamMatchSearchFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Fragments) {
          return this.teamMatchSearchFragment == other.teamMatchSearchFragment
        } else {
          return false
        }
      }

      override fun hashCode(): Int {
        return teamMatchSearchFragment.hashCode()
      }

      override fun toString(): String {
        return "Fragments(teamMatchSearchFragment=$teamMatchSearchFragment)"
      }

      public companion object {
        /**
         * The single fragment descriptor carries a type condition on TeamMatch, which ties this
         * fragment to objects of that __typename.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("TeamMatch")))))

        /**
         * Uses the reader the caller already holds, so the fragment reads the same object as
         * AwayTeam. The !! turns a null fragment result into a NullPointerException, so an
         * AwayTeam never holds a missing fragment.
         */
        public operator fun invoke(reader: ResponseReader): Fragments {
          val teamMatchSearchFragment = reader.readFragment<TeamMatchSearchFragment>(RESPONSE_FIELDS[0]
              ) {
            TeamMatchSearchFragment(it)
          }!!
          return Fragments(teamMatchSearchFragment = teamMatchSearchFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Reads __typename first, then builds Fragments from the same reader; a missing __typename
       * throws through !!.
       */
      public operator fun invoke(reader: ResponseReader): AwayTeam = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        AwayTeam(__typename = __typename, fragments = fragments)
      }
    }
  }

  /**
   * Same shape, reading order and writing order as AwayTeam, applied to the home team object.
   */
  public class HomeTeam(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * __typename first, then the fragment's fields into the same object.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other is HomeTeam) {
        return (this.__typename == other.__typename) &&
            (this.fragments == other.fragments)
      } else {
        return false
      }
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "HomeTeam(" +
         "__typename=$__typename, " +
          "fragments=$fragments" +
          ")"
    }

    /**
     * Holds the TeamMatchSearchFragment parsed from the home team object.
     */
    public class Fragments(
      val teamMatchSearchFragment: TeamMatchSearchFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(teamMatchSearchFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Fragments) {
          return this.teamMatchSearchFragment == other.teamMatchSearchFragment
        } else {
          return false
        }
      }

      override fun hashCode(): Int {
        return teamMatchSearchFragment.hashCode()
      }

      override fun toString(): String {
        return "Fragments(teamMatchSearchFragment=$teamMatchSearchFragment)"
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("TeamMatch")))))

        /**
         * A null fragment result throws through !!, as in AwayTeam.Fragments.
         */
        public operator fun invoke(reader: ResponseReader): Fragments {
          val teamMatchSearchFragment = reader.readFragment<TeamMatchSearchFragment>(RESPONSE_FIELDS[0]
              ) {
            TeamMatchSearchFragment(it)
          }!!
          return Fragments(teamMatchSearchFragment = teamMatchSearchFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Same reader is shared with Fragments, so both read the home team object.
       */
      public operator fun invoke(reader: ResponseReader): HomeTeam = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        HomeTeam(__typename = __typename, fragments = fragments)
      }
    }
  }

  /**
   * Follows the team wrappers' pattern, but its fragment is conditioned on Tournament and builds a
   * TournamentSearchFragment.
   */
  public class Tournament(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then the tournament fragment's fields into the same object.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other is Tournament) {
        return (this.__typename == other.__typename) &&
            (this.fragments == other.fragments)
      } else {
        return false
      }
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "Tournament(" +
         "__typename=$__typename, " +
          "fragments=$fragments" +
          ")"
    }

    /**
     * Holds the TournamentSearchFragment parsed from the tournament object.
     */
    public class Fragments(
      val tournamentSearchFragment: TournamentSearchFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(tournamentSearchFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Fragments) {
          return this.tournamentSearchFragment == other.tournamentSearchFragment
        } else {
          return false
        }
      }

      override fun hashCode(): Int {
        return tournamentSearchFragment.hashCode()
      }

      override fun toString(): String {
        return "Fragments(tournamentSearchFragment=$tournamentSearchFragment)"
      }

      public companion object {
        /**
         * Type condition here is Tournament, not TeamMatch.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Tournament")))))

        /**
         * A null fragment result throws through !!, so Tournament always carries its fragment.
         */
        public operator fun invoke(reader: ResponseReader): Fragments {
          val tournamentSearchFragment = reader.readFragment<TournamentSearchFragment>(RESPONSE_FIELDS[0]
              ) {
            TournamentSearchFragment(it)
          }!!
          return Fragments(tournamentSearchFragment = tournamentSearchFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Reads __typename, then the fragment from the same reader.
       */
      public operator fun invoke(reader: ResponseReader): Tournament = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        Tournament(__typename = __typename, fragments = fragments)
      }
    }
  }

  /**
   * One item of the oddsList field; the outer invoke and marshaller handle it once per list
   * element.
   */
  public class OddsList(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then the odds fragment's fields into the same item object.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other is OddsList) {
        return (this.__typename == other.__typename) &&
            (this.fragments == other.fragments)
      } else {
        return false
      }
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String {
      return "OddsList(" +
         "__typename=$__typename, " +
          "fragments=$fragments" +
          ")"
    }

    /**
     * Holds the OddsFragment parsed from one odds item.
     */
    public class Fragments(
      val oddsFragment: OddsFragment
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(oddsFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Fragments) {
          return this.oddsFragment == other.oddsFragment
        } else {
          return false
        }
      }

      override fun hashCode(): Int {
        return oddsFragment.hashCode()
      }

      override fun toString(): String {
        return "Fragments(oddsFragment=$oddsFragment)"
      }

      public companion object {
        /**
         * Type condition here is Odds.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Odds")))))

        /**
         * A null fragment result throws through !!, even though the enclosing list allows null
         * items.
         */
        public operator fun invoke(reader: ResponseReader): Fragments {
          val oddsFragment = reader.readFragment<OddsFragment>(RESPONSE_FIELDS[0]) {
            OddsFragment(it)
          }!!
          return Fragments(oddsFragment = oddsFragment)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null))

      /**
       * Called from the item lambda of readList in the outer invoke, with a reader scoped to that
       * one item.
       */
      public operator fun invoke(reader: ResponseReader): OddsList = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        OddsList(__typename = __typename, fragments = fragments)
      }
    }
  }

  public companion object {
    /**
     * Index order is the contract. invoke and marshaller both address entries by position, so
     * inserting or reordering an entry without updating both shifts later values onto the wrong
     * descriptor. The fourth argument marks a field optional; only minute, minuteExtra, stageName
     * and oddsList pass true.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      ResponseField.forInt("startTime", "startTime", null, false, null),
      ResponseField.forInt("minute", "minute", null, true, null),
      ResponseField.forInt("minuteExtra", "minuteExtra", null, true, null),
      ResponseField.forString("stageName", "stageName", null, true, null),
      ResponseField.forInt("betsCount", "betsCount", null, false, null),
      ResponseField.forObject("awayTeam", "awayTeam", null, false, null),
      ResponseField.forObject("homeTeam", "homeTeam", null, false, null),
      ResponseField.forEnum("state", "state", null, false, null),
      ResponseField.forObject("tournament", "tournament", null, false, null),
      ResponseField.forList("oddsList", "oddsList", null, true, null),
      ResponseField.forBoolean("viewerHasInFavorites", "viewerHasInFavorites", null, false, null)
    )

    /**
     * Reads fields in index order and builds the instance. Each required field is read with !!, so
     * a missing value throws NullPointerException instead of producing a partial object; the
     * optional ones keep their null.
     */
    public operator fun invoke(reader: ResponseReader): MatchSearchFragment = reader.run {
      val __typename = readString(RESPONSE_FIELDS[0])!!
      // Same cast as in marshaller, needed for readCustomType.
      val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val startTime = readInt(RESPONSE_FIELDS[2])!!
      val minute = readInt(RESPONSE_FIELDS[3])
      val minuteExtra = readInt(RESPONSE_FIELDS[4])
      val stageName = readString(RESPONSE_FIELDS[5])
      val betsCount = readInt(RESPONSE_FIELDS[6])!!
      // The lambda parameter shadows the outer reader; it is the reader for the awayTeam object,
      // which AwayTeam then shares with its Fragments.
      val awayTeam = readObject<AwayTeam>(RESPONSE_FIELDS[7]) { reader ->
        AwayTeam(reader)
      }!!
      val homeTeam = readObject<HomeTeam>(RESPONSE_FIELDS[8]) { reader ->
        HomeTeam(reader)
      }!!
      // The raw string is required through !! and converted with MatchState.safeValueOf;
      // marshaller writes it back from rawValue.
      val state = MatchState.safeValueOf(readString(RESPONSE_FIELDS[9])!!)
      val tournament = readObject<Tournament>(RESPONSE_FIELDS[10]) { reader ->
        Tournament(reader)
      }!!
      // Neither the list nor its items use !!, so a null returned at either level is kept,
      // matching the List<OddsList?>? type.
      val oddsList = readList<OddsList>(RESPONSE_FIELDS[11]) { reader ->
        reader.readObject<OddsList> { reader ->
          OddsList(reader)
        }
      }
      // A missing boolean throws rather than defaulting to false.
      val viewerHasInFavorites = readBoolean(RESPONSE_FIELDS[12])!!
      // Named arguments keep each value bound to its property regardless of parameter order.
      MatchSearchFragment(
        __typename = __typename,
        id = id,
        startTime = startTime,
        minute = minute,
        minuteExtra = minuteExtra,
        stageName = stageName,
        betsCount = betsCount,
        awayTeam = awayTeam,
        homeTeam = homeTeam,
        state = state,
        tournament = tournament,
        oddsList = oddsList,
        viewerHasInFavorites = viewerHasInFavorites
      )
    }
  }
}
