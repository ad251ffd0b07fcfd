/*
 * Turns a token-validation result into three wrappers, Session, Profile and Account. Each wrapper
 * holds its __typename and one fragment reached through a spread with a type condition. The
 * top-level invoke reads session and profile as objects and accounts as a list. Each wrapper's
 * invoke reads the typename and then passes the same reader on to its fragment class. marshaller
 * reverses this: each wrapper writes its typename and then lets writeFragment add the fragment's
 * fields into that same object.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader

/**
 * Result of validating a session token: the session, the profile and the linked accounts, each
 * object carrying one named fragment.
 */
data class ValidateTokenResultFragment(
    val __typename: String,
    val session: Session,
    val profile: Profile,
    val accounts: List<Account>
) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], session.marshaller())
        writer.writeObject(RESPONSE_FIELDS[2], profile.marshaller())
        writer.writeList(RESPONSE_FIELDS[3], accounts) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
    }

    data class Session(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(TYPENAME, __typename)
            // writeFragment puts the fragment's fields into this session object itself, not under
            // a separate key, matching the ...UserSessionFragment spread.
            writer.writeFragment(fragments.userSessionFragment.marshaller())
        }

        data class Fragments(val userSessionFragment: UserSessionFragment)

        companion object {
            /**
             * The spread's type condition names UserSession; the condition is fixed once here and
             * reused for every read.
             */
            private val FRAGMENT = spread("UserSession")

            /**
             * The typename is read first, then the same reader, still on the session object, goes
             * to UserSessionFragment, which reads its own fields from it.
             */
            operator fun invoke(reader: ResponseReader): Session = Session(
                reader.readString(TYPENAME),
                Fragments(reader.readFragment<UserSessionFragment>(FRAGMENT) { UserSessionFragment(it) })
            )
        }
    }

    data class Profile(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(TYPENAME, __typename)
            writer.writeFragment(fragments.userProfileFragment.marshaller())
        }

        data class Fragments(val userProfileFragment: UserProfileFragment)

        companion object {
            /**
             * The condition names UserProfile, the type this wrapper's fragment applies to.
             */
            private val FRAGMENT = spread("UserProfile")

            operator fun invoke(reader: ResponseReader): Profile = Profile(
                reader.readString(TYPENAME),
                Fragments(reader.readFragment<UserProfileFragment>(FRAGMENT) { UserProfileFragment(it) })
            )
        }
    }

    data class Account(val __typename: String, val fragments: Fragments) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(TYPENAME, __typename)
            writer.writeFragment(fragments.userAccountFragment.marshaller())
        }

        data class Fragments(val userAccountFragment: UserAccountFragment)

        companion object {
            /**
             * Built once and shared by every account in the list, since each item is read through
             * this same companion.
             */
            private val FRAGMENT = spread("UserAccount")

            operator fun invoke(reader: ResponseReader): Account = Account(
                reader.readString(TYPENAME),
                Fragments(reader.readFragment<UserAccountFragment>(FRAGMENT) { UserAccountFragment(it) })
            )
        }
    }

    companion object {
        const val FRAGMENT_DEFINITION: String = "fragment ValidateTokenResultFragment on ValidateTokenResult {\n" +
            "  __typename\n" +
            "  session {\n" +
            "    __typename\n" +
            "    ...UserSessionFragment\n" +
            "  }\n" +
            "  profile {\n" +
            "    __typename\n" +
            "    ...UserProfileFragment\n" +
            "  }\n" +
            "  accounts {\n" +
            "    __typename\n" +
            "    ...UserAccountFragment\n" +
            "  }\n" +
            "}"

        /**
         * One __typename field definition serves the top level and all three wrappers, so every
         * typename read and write uses it.
         */
        private val TYPENAME = ResponseField.forString("__typename", "__typename", null, false, null)

        /**
         * Builds a fragment field keyed on __typename with a single type condition; each wrapper
         * calls it once, in its companion, to fix the type its fragment applies to.
         */
        private fun spread(type: String) =
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf(type))))

        private val RESPONSE_FIELDS = arrayOf(
            TYPENAME,
            ResponseField.forObject("session", "session", null, false, null),
            ResponseField.forObject("profile", "profile", null, false, null),
            ResponseField.forList("accounts", "accounts", null, false, null)
        )

        operator fun invoke(reader: ResponseReader): ValidateTokenResultFragment = ValidateTokenResultFragment(
            __typename = reader.readString(RESPONSE_FIELDS[0]),
            session = reader.readObject<Session>(RESPONSE_FIELDS[1]) { Session(it) },
            profile = reader.readObject<Profile>(RESPONSE_FIELDS[2]) { Profile(it) },
            accounts = reader.readList<Account>(RESPONSE_FIELDS[3]) { item -> item.readObject<Account> { Account(it) } }
        )
    }
}
