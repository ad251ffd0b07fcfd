/*
 * Maps one chat-message object between an Apollo GraphQL response and Kotlin data classes, in both
 * directions. The companion `invoke` reads each field from a `ResponseReader` by its slot in
 * `RESPONSE_FIELDS`, and `marshaller` writes the same slots back in the same order. `User` and
 * `ParentMessage` are nested objects. Each reads its own `__typename` and then builds a
 * `Fragments` holder from the same reader, so the shared fragment classes parse that object's
 * fields. Only `parentMessage` may be null; every other field is declared non-optional.
 */
package com.valvorix.bi.fragment

import com.valvorix.bi.type.CustomType

data class ChatMessageFragment(
  val __typename: kotlin.String,
  val id: kotlin.String,
  val text: kotlin.String,
  val ctime: kotlin.Int,
  val isBanned: kotlin.Boolean,
  val user: User,
  val parentMessage: ParentMessage?
) {
  @Suppress("UNUSED_VARIABLE")
  fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller = com.apollographql.apollo.api.ResponseFieldMarshaller {
    writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@ChatMessageFragment.__typename)
    // Slot 1 is built with `forCustomType` and `CustomType.ID`, which is why it is cast to
    // `CustomTypeField` before writing the `id` string.
    writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this@ChatMessageFragment.id)
    writer.writeString(RESPONSE_FIELDS[2], this@ChatMessageFragment.text)
    writer.writeInt(RESPONSE_FIELDS[3], this@ChatMessageFragment.ctime)
    writer.writeBoolean(RESPONSE_FIELDS[4], this@ChatMessageFragment.isBanned)
    writer.writeObject(RESPONSE_FIELDS[5], this@ChatMessageFragment.user.marshaller())
    // With no parent, the safe call passes a null marshaller, so null is written for this optional
    // field.
    writer.writeObject(RESPONSE_FIELDS[6], this@ChatMessageFragment.parentMessage?.marshaller())
  }

  /**
   * `__typename` is read here, while the remaining user fields come from `UserInfoFragment` via
   * `Fragments`.
   */
  data class User(
    val __typename: kotlin.String,
    val fragments: Fragments
  ) {
    @Suppress("UNUSED_VARIABLE")
    fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller = com.apollographql.apollo.api.ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
        // The fragment marshaller writes into this same writer rather than into a nested object,
        // because the fragment's fields belong to the user object itself.
        this@User.fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val userInfoFragment: UserInfoFragment
    ) {
      @Suppress("UNUSED_VARIABLE")
      fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller = com.apollographql.apollo.api.ResponseFieldMarshaller {
        writer ->
        writer.writeFragment(this@Fragments.userInfoFragment.marshaller())
      }

      companion object {
        @Suppress("UNUSED_VARIABLE")
        operator fun invoke(reader: com.apollographql.apollo.api.ResponseReader): Fragments {
          return Fragments(
            userInfoFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader -> UserInfoFragment(reader) }
          )
        }

        private val RESPONSE_FIELDS = arrayOf(
          com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", listOf(com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("User"))))
        )
      }
    }

    companion object {
      @Suppress("UNUSED_VARIABLE")
      operator fun invoke(reader: com.apollographql.apollo.api.ResponseReader): User {
        return User(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          fragments = Fragments(
            reader = reader
          )
        )
      }

      /**
       * The shown code reads and writes only index 0 of this array.
       */
      private val RESPONSE_FIELDS = arrayOf(
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null)
      )
    }
  }

  /**
   * Follows the same layout as `User`, but the fragment is `ParentChatMessageFragment` with a
   * "ChatMessage" type condition.
   */
  data class ParentMessage(
    val __typename: kotlin.String,
    val fragments: Fragments
  ) {
    @Suppress("UNUSED_VARIABLE")
    fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller = com.apollographql.apollo.api.ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], this@ParentMessage.__typename)
        this@ParentMessage.fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val parentChatMessageFragment: ParentChatMessageFragment
    ) {
      @Suppress("UNUSED_VARIABLE")
      fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller = com.apollographql.apollo.api.ResponseFieldMarshaller {
        writer ->
        writer.writeFragment(this@Fragments.parentChatMessageFragment.marshaller())
      }

      companion object {
        @Suppress("UNUSED_VARIABLE")
        operator fun invoke(reader: com.apollographql.apollo.api.ResponseReader): Fragments {
          return Fragments(
            parentChatMessageFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader -> ParentChatMessageFragment(reader) }
          )
        }

        private val RESPONSE_FIELDS = arrayOf(
          com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", listOf(com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("ChatMessage"))))
        )
      }
    }

    companion object {
      @Suppress("UNUSED_VARIABLE")
      operator fun invoke(reader: com.apollographql.apollo.api.ResponseReader): ParentMessage {
        return ParentMessage(
          __typename = reader.readString(RESPONSE_FIELDS[0]),
          fragments = Fragments(
            reader = reader
          )
        )
      }

      private val RESPONSE_FIELDS = arrayOf(
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
        com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null)
      )
    }
  }

  companion object {
    @Suppress("UNUSED_VARIABLE")
    operator fun invoke(reader: com.apollographql.apollo.api.ResponseReader): ChatMessageFragment {
      return ChatMessageFragment(
        __typename = reader.readString(RESPONSE_FIELDS[0]),
        id = reader.readCustomType<kotlin.String>(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField),
        text = reader.readString(RESPONSE_FIELDS[2]),
        ctime = reader.readInt(RESPONSE_FIELDS[3]),
        isBanned = reader.readBoolean(RESPONSE_FIELDS[4]),
        user = reader.readObject<User>(RESPONSE_FIELDS[5]) {
          reader ->
          User(reader)
        },
        parentMessage = reader.readObject<ParentMessage>(RESPONSE_FIELDS[6]) {
          reader ->
          ParentMessage(reader)
        }
      )
    }

    /**
     * The order of this array is a contract: `invoke` and `marshaller` both address fields by
     * index. Inserting or reordering an entry without updating both would pair values with the
     * wrong field, for example `text` at slot 2 or `ctime` at slot 3.
     */
    private val RESPONSE_FIELDS = arrayOf(
      com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
      com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      com.apollographql.apollo.api.ResponseField.forString("text", "text", null, false, null),
      com.apollographql.apollo.api.ResponseField.forInt("ctime", "ctime", null, false, null),
      com.apollographql.apollo.api.ResponseField.forBoolean("isBanned", "isBanned", null, false, null),
      com.apollographql.apollo.api.ResponseField.forObject("user", "user", null, false, null),
      com.apollographql.apollo.api.ResponseField.forObject("parentMessage", "parentMessage", null, true, null)
    )
  }
}
