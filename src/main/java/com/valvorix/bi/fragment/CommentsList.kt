/*
 * Maps a paged comments response between the GraphQL client's response reader and writer and
 * immutable Kotlin objects. The companion invoke reads the top-level typename, a list of comment
 * entries and page info. Each nested type reads its own typename and then hands the same reader to
 * a Fragments holder, which parses the shared fragment. marshaller() walks the same tree in
 * reverse, using the same ResponseField descriptors, so each RESPONSE_FIELDS index ties a read to
 * its matching write. Equality and hashing compare every nested level.
 */
package com.valvorix.bi.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseFieldMarshaller
import com.apollographql.apollo.api.ResponseReader
import com.apollographql.apollo.api.ResponseWriter

class CommentsList(
	val __typename: String,
	val list: kotlin.collections.List<List?>,
	val pageInfo: PageInfo
) {
	/**
	 * Returns a writer callback instead of writing at once; the list entries and page info supply
	 * their own marshallers, so the whole tree is written in one pass.
	 */
	fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller {
		return ResponseFieldMarshaller { writer ->
			writer.writeString(RESPONSE_FIELDS[0], __typename)
			// Null entries are written as null objects, which keeps list positions aligned with
			// what was read.
			writer.writeList(RESPONSE_FIELDS[1], list) { value, listItemWriter ->
				value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
			}
			writer.writeObject(RESPONSE_FIELDS[2], pageInfo.marshaller())
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CommentsList) return false
		// List equality is element-wise, so two instances built from identical responses compare
		// equal through the nested equals methods.
		return __typename == other.__typename && list == other.list && pageInfo == other.pageInfo
	}

	override fun hashCode(): Int {
		// Uses the usual 31-based combination: for example, field hashes 1, 2 and 3 give
		// (31*1+2)*31+3 = 1026.
		var result = __typename.hashCode()
		result = 31 * result + list.hashCode()
		result = 31 * result + pageInfo.hashCode()
		return result
	}

	override fun toString(): String {
		return "CommentsList(__typename=$__typename, list=$list, pageInfo=$pageInfo)"
	}

	companion object {
		/**
		 * These descriptors are shared by invoke and marshaller: index 0 is the typename, 1 is the
		 * list and 2 is the page info, and both sides must use the same index for each field.
		 */
		private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
			ResponseField.forString("__typename", "__typename", null, false, null),
			ResponseField.forList("list", "list", null, false, null),
			ResponseField.forObject("pageInfo", "pageInfo", null, false, null)
		)

		/**
		 * Reads fields in descriptor order; each list item and the page info are built by their
		 * nested invoke functions from a child reader.
		 */
		operator fun invoke(reader: ResponseReader): CommentsList {
			val __typename = reader.readString(RESPONSE_FIELDS[0])
			val list = reader.readList<List?>(RESPONSE_FIELDS[1]) { reader ->
				reader.readObject<List?> { reader ->
					List(reader)
				}
			}
			val pageInfo = reader.readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader ->
				PageInfo(reader)
			}
			return CommentsList(
				__typename = __typename,
				list = list,
				pageInfo = pageInfo)
		}
	}

	/**
	 * Holds one list entry: its typename plus the comment fragment read from the same object.
	 */
	class List(
		val __typename: String,
		val fragments: Fragments
	) {
		fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				// Writes the fragment's fields into this same object, not under a separate key.
				fragments.marshaller().marshal(writer)
			}
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is List) return false
			return __typename == other.__typename && fragments == other.fragments
		}

		override fun hashCode(): Int {
			var result = __typename.hashCode()
			result = 31 * result + fragments.hashCode()
			return result
		}

		override fun toString(): String {
			return "List(__typename=$__typename, fragments=$fragments)"
		}

		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("__typename", "__typename", null, false, null)
			)

			operator fun invoke(reader: ResponseReader): List {
				val __typename = reader.readString(RESPONSE_FIELDS[0])
				// Reuses this entry's reader, so the fragment sees the same fields as the entry
				// itself.
				val fragments = Fragments(reader)
				return List(
					__typename = __typename,
					fragments = fragments)
			}
		}

		class Fragments(
			val commentInfo: CommentInfo
		) {
			fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller {
				return ResponseFieldMarshaller { writer ->
					writer.writeFragment(commentInfo.marshaller())
				}
			}

			override fun equals(other: Any?): Boolean {
				if (this === other) return true
				if (other !is Fragments) return false
				return commentInfo == other.commentInfo
			}

			override fun hashCode(): Int {
				return commentInfo.hashCode()
			}

			override fun toString(): String {
				return "Fragments(commentInfo=$commentInfo)"
			}

			companion object {
				/**
				 * The type condition limits fragment parsing to objects whose type is Comment.
				 */
				private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forFragment("__typename", "__typename",
							listOf(ResponseField.Condition.typeCondition(arrayOf("Comment"))))
				)

				operator fun invoke(reader: ResponseReader): Fragments {
					val commentInfo = reader.readFragment<CommentInfo>(RESPONSE_FIELDS[0]) {
							reader -> CommentInfo(reader)
					}

					return Fragments(
						commentInfo = commentInfo)
				}
			}
		}
	}

	/**
	 * Wraps the page info in the same way as a list entry, but carries a PageInfoFragment.
	 */
	class PageInfo(
		val __typename: String,
		val fragments: Fragments
	) {
		fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(RESPONSE_FIELDS[0], __typename)
				fragments.marshaller().marshal(writer)
			}
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is PageInfo) return false
			return __typename == other.__typename && fragments == other.fragments
		}

		override fun hashCode(): Int {
			var result = __typename.hashCode()
			result = 31 * result + fragments.hashCode()
			return result
		}

		override fun toString(): String {
			return "PageInfo(__typename=$__typename, fragments=$fragments)"
		}

		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("__typename", "__typename", null, false, null)
			)

			operator fun invoke(reader: ResponseReader): PageInfo {
				val __typename = reader.readString(RESPONSE_FIELDS[0])
				// As with list entries, the fragment is parsed from the page info's own reader.
				val fragments = Fragments(reader)
				return PageInfo(
					__typename = __typename,
					fragments = fragments)
			}
		}

		class Fragments(
			val pageInfoFragment: PageInfoFragment
		) {
			fun marshaller(): com.apollographql.apollo.api.ResponseFieldMarshaller {
				return ResponseFieldMarshaller { writer ->
					writer.writeFragment(pageInfoFragment.marshaller())
				}
			}

			override fun equals(other: Any?): Boolean {
				if (this === other) return true
				if (other !is Fragments) return false
				return pageInfoFragment == other.pageInfoFragment
			}

			override fun hashCode(): Int {
				return pageInfoFragment.hashCode()
			}

			override fun toString(): String {
				return "Fragments(pageInfoFragment=$pageInfoFragment)"
			}

			companion object {
				/**
				 * The type condition limits fragment parsing to objects whose type is PageInfo.
				 */
				private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forFragment("__typename", "__typename",
							listOf(ResponseField.Condition.typeCondition(arrayOf("PageInfo"))))
				)

				operator fun invoke(reader: ResponseReader): Fragments {
					val pageInfoFragment = reader.readFragment<PageInfoFragment>(RESPONSE_FIELDS[0]) {
							reader -> PageInfoFragment(reader)
					}

					return Fragments(
						pageInfoFragment = pageInfoFragment)
				}
			}
		}
	}
}
