/*
 * Holds one GraphQL response object made of a session, a profile, a list of accounts and a created
 * flag, and moves it between Apollo's ResponseReader and ResponseWriter. Reading starts in the
 * outer companion invoke, which reads each field by its position in RESPONSE_FIELDS and passes
 * nested objects to Session, Profile and Account. Each of those three reads its own __typename,
 * then passes the same reader to a Fragments holder that parses one fragment type. Writing follows
 * the same path through marshaller(): each level writes its __typename and then its fragment. The
 * order of each RESPONSE_FIELDS array must match the indexes used on both the read path and the
 * write path.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter

data class UserAuthResultFragment(
    val __typename: String,
    val session: Session,
    val profile: Profile,
    val accounts: List<Account>,
    val created: Boolean
) {
  /**
   * Writes the fields in the same order, and with the same descriptors, that the companion invoke
   * reads them, so a written value can be read back into an equal instance.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeObject(RESPONSE_FIELDS[1], session.marshaller())
    writer.writeObject(RESPONSE_FIELDS[2], profile.marshaller())
    // The list callback receives nullable items, so a null account entry passes null to
    // writeObject instead of calling a marshaller.
    writer.writeList(RESPONSE_FIELDS[3], accounts) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
    writer.writeBoolean(RESPONSE_FIELDS[4], created)
  }

  data class Session(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment is written into this same writer, so its fields sit beside __typename instead
      // of under a child key.
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val userSessionFragment: UserSessionFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userSessionFragment.marshaller())
      }

      companion object {
        /**
         * The type condition limits this fragment to objects whose __typename is "UserSession".
         */
        private val RESPONSE_FIELDS = arrayOf(
              ResponseField.forFragment("__typename",
                  "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserSession")))
          )
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The UserSessionFragment is built from the reader of the current session object, so it
          // parses that object's own fields and not a child object.
          val userSessionFragment = reader.readFragment<UserSessionFragment>(RESPONSE_FIELDS[0])
              { UserSessionFragment(it) }
          return Fragments(userSessionFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename",
                "__typename", null, false, null),
            ResponseField.forString("__typename",
                "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Session {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // Fragments is read from the same reader after __typename, which matches the order used in
        // marshaller.
        val fragments = Fragments(reader)

        return Session(
          __typename,
          fragments
                )
      }
    }
  }

  data class Profile(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val userProfileFragment: UserProfileFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userProfileFragment.marshaller())
      }

      companion object {
        /**
         * This follows the same pattern as Session.Fragments, but the condition is "UserProfile".
         */
        private val RESPONSE_FIELDS = arrayOf(
              ResponseField.forFragment("__typename",
                  "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserProfile")))
          )
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val userProfileFragment = reader.readFragment<UserProfileFragment>(RESPONSE_FIELDS[0])
              { UserProfileFragment(it) }
          return Fragments(userProfileFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename",
                "__typename", null, false, null),
            ResponseField.forString("__typename",
                "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Profile {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // The profile fields are parsed by UserProfileFragment from this reader, not from a nested
        // object.
        val fragments = Fragments(reader)

        return Profile(
          __typename,
          fragments
                )
      }
    }
  }

  data class Account(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val userAccountFragment: UserAccountFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(userAccountFragment.marshaller())
      }

      companion object {
        /**
         * The condition here is "UserAccount", so this fragment applies only to account objects of
         * that type.
         */
        private val RESPONSE_FIELDS = arrayOf(
              ResponseField.forFragment("__typename",
                  "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("UserAccount")))
          )
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val userAccountFragment = reader.readFragment<UserAccountFragment>(RESPONSE_FIELDS[0])
              { UserAccountFragment(it) }
          return Fragments(userAccountFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename",
                "__typename", null, false, null),
            ResponseField.forString("__typename",
                "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Account {
        val __typename = reader.readString(RESPONSE_FIELDS[0])
        // Each list item reaches this point with its own reader, so every account parses its
        // fragment on its own.
        val fragments = Fragments(reader)

        return Account(
          __typename,
          fragments
                )
      }
    }
  }

  companion object {
    /**
     * Indexes 0 to 4 are shared by invoke and marshaller. Inserting or reordering an entry shifts
     * both paths. Every entry is declared with optional set to false.
     */
    private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename",
        "__typename", null, false, null),
          ResponseField.forObject("session",
        "session", null, false, null),
          ResponseField.forObject("profile",
        "profile", null, false, null),
          ResponseField.forList("accounts",
        "accounts", null, false, null),
          ResponseField.forBoolean("created",
        "created", null, false, null)
    )

    /**
     * Inside run the reader is the receiver, so readString and the other calls go to it directly.
     * Each lambda's reader parameter shadows it and is scoped to the nested object.
     */
    operator fun invoke(reader: ResponseReader): UserAuthResultFragment = reader.run {
      val __typename = readString(RESPONSE_FIELDS[0])
      val session = readObject<Session>(RESPONSE_FIELDS[1]) { reader ->
        Session(reader)
      }
      val profile = readObject<Profile>(RESPONSE_FIELDS[2]) { reader ->
        Profile(reader)
      }
      // Each list element is read as an object through its item reader, so a response with three
      // accounts yields three Account instances, each built by Account.invoke.
      val accounts = readList<Account>(RESPONSE_FIELDS[3]) { reader ->
        reader.readObject<Account> { reader ->
          Account(reader)
        }
      }
      val created = readBoolean(RESPONSE_FIELDS[4])

      // Named arguments tie each value to its constructor parameter, so the order of the reads
      // above can change without swapping fields.
      UserAuthResultFragment(
        __typename = __typename,
        session = session,
        profile = profile,
        accounts = accounts,
        created = created
            )
    }
  }
}
