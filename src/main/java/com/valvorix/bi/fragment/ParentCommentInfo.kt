/*
 * Converts a parent comment between Apollo GraphQL response data and Kotlin data classes, in both
 * directions. Each class keeps a private RESPONSE_FIELDS array in its companion. Its invoke reads
 * values from a ResponseReader by index, and its marshaller writes them back through a
 * ResponseWriter at the same indices. The nullable user becomes a nested User, which passes the
 * user's details to UserInfoFragment through Fragments.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

data class ParentCommentInfo(
    val __typename: String,
    val id: String,
    val text: String,
    val ctime: Int,
    val isBanned: Boolean,
    val user: User?
) {

    fun marshaller() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // id uses the custom ID scalar, so the field is cast to CustomTypeField to write it
        // through the custom-type path.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], text)
        writer.writeInt(RESPONSE_FIELDS[3], ctime)
        writer.writeBoolean(RESPONSE_FIELDS[4], isBanned)
        // When user is null, a null marshaller is passed for the object field, which matches the
        // nullable user declared at index 5.
        writer.writeObject(RESPONSE_FIELDS[5], user?.marshaller())
    }

    data class User(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller() = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // Fragment fields are written into this same writer, so they appear next to __typename
            // rather than under a key of their own.
            fragments.marshaller().marshal(writer)
        }
        data class Fragments(
            val userInfoFragment: UserInfoFragment
        ) {
            fun marshaller() = ResponseFieldMarshaller { writer ->
                writer.writeFragment(userInfoFragment.marshaller())
            }
            companion object {
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("User"))))
                )
                operator fun invoke(reader: ResponseReader): Fragments {
                    // The reader passed to the lambda is used to build the UserInfoFragment, and
                    // the result is wrapped in Fragments.
                    val userInfoFragment = reader.readFragment<UserInfoFragment>(RESPONSE_FIELDS[0]) { reader ->
                        UserInfoFragment(reader)
                    }
                    return Fragments(
                        userInfoFragment
                    )
                }
            }
        }
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )
            operator fun invoke(reader: ResponseReader): User {
                val __typename = reader.readString(RESPONSE_FIELDS[0])
                // Fragments reads from the same reader as the User object, because fragment data
                // sits at the user's own level and not in a nested field.
                val fragments = reader.run {
                    val fieldValue = Fragments.invoke(reader)
                    return@run fieldValue
                }
                return User(
                    __typename,
                    fragments
                )
            }
        }
    }
    companion object {
        private val RESPONSE_FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("text", "text", null, false, null),
            ResponseField.forInt("ctime", "ctime", null, false, null),
            ResponseField.forBoolean("isBanned", "isBanned", null, false, null),
            ResponseField.forObject("user", "user", null, true, null)
        )
        operator fun invoke(reader: ResponseReader): ParentCommentInfo {
            val __typename = reader.readString(RESPONSE_FIELDS[0])
            // Values are read in index order, 0 to 5, matching the order the marshaller writes
            // them.
            val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
            val text = reader.readString(RESPONSE_FIELDS[2])
            val ctime = reader.readInt(RESPONSE_FIELDS[3])
            val isBanned = reader.readBoolean(RESPONSE_FIELDS[4])
            // The user field at index 5 is declared nullable, so user can come back null.
            val user = reader.readObject<User>(RESPONSE_FIELDS[5]) { reader ->
                User(reader)
            }
            return ParentCommentInfo(
                __typename,
                id,
                text,
                ctime,
                isBanned,
                user
            )
        }
    }
}
