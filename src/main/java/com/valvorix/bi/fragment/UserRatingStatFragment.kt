/*
 * Maps one user rating statistic between a GraphQL response and Kotlin objects, in both
 * directions. The companion `invoke` reads the scalar fields and the nested `user` object, and
 * `marshaller` writes the same values back out. `User` reads its `__typename` and then passes the
 * same reader to `Fragments`, which pulls a `UserInfoFragment` out of that user object. Each level
 * reads and writes by index into its own `RESPONSE_FIELDS` array, so that array's order ties
 * reading and writing together.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader

data class UserRatingStatFragment(
  val __typename: String,
  val user: User,
  val rank: Int?,
  val roi: Double,
  val winRate: Double,
  val betsCount: Int
) {
  /**
   * Each value goes to the same `RESPONSE_FIELDS` index that `invoke` reads it from, so reordering
   * the array changes both paths at once.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The nested user is written through its own marshaller, which emits `__typename` followed by
    // the fragment fields.
    writer.writeObject(RESPONSE_FIELDS[1], user.marshaller())
    writer.writeInt(RESPONSE_FIELDS[2], rank)
    writer.writeDouble(RESPONSE_FIELDS[3], roi)
    writer.writeDouble(RESPONSE_FIELDS[4], winRate)
    writer.writeInt(RESPONSE_FIELDS[5], betsCount)
  }

  data class User(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment fields are written into the same writer as the user object, which mirrors how
      // `Fragments(reader)` reads them from the same reader.
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val userInfoFragment: UserInfoFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userInfoFragment.marshaller())
      }

      companion object {
        /**
         * The single entry is a fragment spread conditioned on type `User`, and `invoke` reads it
         * at index 0.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename",
            listOf(ResponseField.Condition.typeCondition(arrayOf("User"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val userInfoFragment = reader.readFragment<UserInfoFragment>(RESPONSE_FIELDS[0]) { reader ->
            UserInfoFragment(reader)
          }

          return Fragments(
            userInfoFragment = userInfoFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): User {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // `Fragments` takes the user object's reader rather than a nested one, so the
        // `UserInfoFragment` fields are read from the user object itself.
        val fragments = Fragments(reader)

        return User(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * The fourth argument marks nullability, and only `rank` is declared nullable here, which
     * matches the `Int?` property.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("user", "user", null, false, null),
      ResponseField.forInt("rank", "rank", null, true, null),
      ResponseField.forDouble("roi", "roi", null, false, null),
      ResponseField.forDouble("winRate", "winRate", null, false, null),
      ResponseField.forInt("betsCount", "betsCount", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): UserRatingStatFragment {
      val __typename = reader.readString(RESPONSE_FIELDS[0])
      val user = reader.readObject<User>(RESPONSE_FIELDS[1]) { reader ->
        User(reader)
      }
      val rank = reader.readInt(RESPONSE_FIELDS[2])
      val roi = reader.readDouble(RESPONSE_FIELDS[3])
      val winRate = reader.readDouble(RESPONSE_FIELDS[4])
      val betsCount = reader.readInt(RESPONSE_FIELDS[5])
      return UserRatingStatFragment(
        __typename = __typename,
        user = user,
        rank = rank,
        roi = roi,
        winRate = winRate,
        betsCount = betsCount
      )
    }
  }
}
