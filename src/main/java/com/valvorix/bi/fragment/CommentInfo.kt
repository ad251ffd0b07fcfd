/*
 * Models a comment GraphQL fragment as a value object that can be read from and written back
 * through Apollo's response reader and writer. The companion's invoke reads each field by its
 * index in RESPONSE_FIELDS, requiring the five scalar fields and accepting null for user and
 * parentComment. Nested User and ParentComment objects read their __typename and then hand the
 * same reader to a Fragments holder that parses the embedded UserInfoFragment or
 * ParentCommentInfo. marshaller writes fields back through the same array indices, and equals and
 * hashCode span every property so instances compare by value.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter
import com.valvorix.bi.type.CustomType

class CommentInfo(
  val __typename: String,
  val id: String,
  val text: String,
  val ctime: Int,
  val isBanned: Boolean,
  val user: User?,
  val parentComment: ParentComment?
) {

  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CommentInfo.__typename)
      // The cast is required because writeCustom takes a CustomTypeField; it holds only while
      // index 1 stays the forCustomType entry.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@CommentInfo.id)
      writer.writeString(RESPONSE_FIELDS[2], this@CommentInfo.text)
      writer.writeInt(RESPONSE_FIELDS[3], this@CommentInfo.ctime)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@CommentInfo.isBanned)
      // A null user passes a null marshaller, which fits index 5 being declared nullable in
      // RESPONSE_FIELDS.
      writer.writeObject(RESPONSE_FIELDS[5], this@CommentInfo.user?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[6], this@CommentInfo.parentComment?.marshaller())
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommentInfo) return false

    // Nested objects are compared with their own equals, so two comments match only if their user
    // and parent fragments also match field by field.
    return this.__typename == other.__typename
    && this.id == other.id
    && this.text == other.text
    && this.ctime == other.ctime
    && this.isBanned == other.isBanned
    && this.user == other.user
    && this.parentComment == other.parentComment
  }

  override fun hashCode(): Int {
    var result = __typename.hashCode()
    result = 31 * result + id.hashCode()
    result = 31 * result + text.hashCode()
    // ctime is folded in as its raw Int value, and any overflow from the multiply simply wraps.
    result = 31 * result + ctime
    // If two comments differ only in isBanned, the running value differs by 1 here, and the two
    // remaining steps scale that gap to 961.
    result = 31 * result + (if (isBanned) 1 else 0)
    // A null user adds 0, so a missing user and a user whose hash is 0 are indistinguishable at
    // this step.
    result = 31 * result + (user?.hashCode() ?: 0)
    result = 31 * result + (parentComment?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "CommentInfo(__typename=$__typename, id=$id, text=$text, ctime=$ctime, isBanned=$isBanned, user=$user, parentComment=$parentComment)"

  class User(
    val __typename: String,
    val fragments: Fragments
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
        // The fragment is written into the same writer rather than as a child object, so its
        // fields sit beside __typename.
        fragments.marshaller().marshal(writer)
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is User) return false

      return this.__typename == other.__typename
      && this.fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String = "User(__typename=$__typename, fragments=$fragments)"

    class Fragments(
      val userInfoFragment: UserInfoFragment
    ) {

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeFragment(this@Fragments.userInfoFragment.marshaller())
        }
      companion object {

        /**
         * The type condition makes the fragment apply only when the object's typename is User.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("User"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // A null result from readFragment throws here, so every User object must carry the
          // UserInfoFragment fields.
          val userInfoFragment = reader.readFragment<UserInfoFragment>(RESPONSE_FIELDS[0],
            ResponseReader.ObjectReader { reader -> UserInfoFragment(reader) })!!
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
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Fragments reads from this same reader because the spread fragment's fields share this
        // object's level.
        val fragments = Fragments.invoke(reader)
        return User(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  class ParentComment(
    val __typename: String,
    val fragments: Fragments
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this@ParentComment.__typename)
        // As with User, the parent's fragment fields are written flat beside its __typename.
        fragments.marshaller().marshal(writer)
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ParentComment) return false

      return this.__typename == other.__typename
      && this.fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String = "ParentComment(__typename=$__typename, fragments=$fragments)"

    class Fragments(
      val parentCommentInfo: ParentCommentInfo
    ) {

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeFragment(this@Fragments.parentCommentInfo.marshaller())
        }
      companion object {

        /**
         * Here the fragment is matched against the Comment type instead of User.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Comment"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // A parent comment whose fragment fails to read throws here instead of producing a
          // partial ParentComment.
          val parentCommentInfo = reader.readFragment<ParentCommentInfo>(RESPONSE_FIELDS[0],
            ResponseReader.ObjectReader { reader -> ParentCommentInfo(reader) })!!
          return Fragments(
            parentCommentInfo = parentCommentInfo
          )
        }
      }
    }

    companion object {

      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ParentComment {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        return ParentComment(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }
  companion object {

    /**
     * Array positions are the contract shared by invoke and marshaller. Reordering entries means
     * updating every index in both, along with the cast at index 1.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      ResponseField.forString("text", "text", null, false, null),
      ResponseField.forInt("ctime", "ctime", null, false, null),
      ResponseField.forBoolean("isBanned", "isBanned", null, false, null),
      ResponseField.forObject("user", "user", null, true, null),
      ResponseField.forObject("parentComment", "parentComment", null, true, null)
    )

    operator fun invoke(reader: ResponseReader): CommentInfo {
      // Each of these non-null assertions throws if the response holds null for a field that is
      // declared required.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val text = reader.readString(RESPONSE_FIELDS[2])!!
      // ctime is read as a plain Int with no conversion to a date type.
      val ctime = reader.readInt(RESPONSE_FIELDS[3])!!
      val isBanned = reader.readBoolean(RESPONSE_FIELDS[4])!!
      // readObject returns null for a null user field without calling the lambda, which leaves
      // user null.
      val user = reader.readObject<User>(RESPONSE_FIELDS[5]) { reader ->
        User(reader)
      }
      // parentComment follows the same null handling, so a top-level comment without a parent gets
      // null here.
      val parentComment = reader.readObject<ParentComment>(RESPONSE_FIELDS[6]) { reader ->
        ParentComment(reader)
      }
      return CommentInfo(
        __typename = __typename,
        id = id,
        text = text,
        ctime = ctime,
        isBanned = isBanned,
        user = user,
        parentComment = parentComment
      )
    }
  }
}
