/*
 * Represents a comment, possibly nested under a parent comment, as blog content that can be
 * parceled and compared by value. Nullable members are parceled as an int presence flag followed
 * by their body, so a parent chain is written and read recursively, one level per link. equals,
 * hashCode and toString all cover the same seven values, including the parent chain and the
 * mutable isExpanded flag.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.valvorix.bi.model.blog.BlogContentModel

class CommentModel(
    val id: String,
    val user: ProfileModel? = null,
    text: String,
    val time: Int = 0,
    private val isBanned: Boolean,
    val parent: CommentModel? = null,
    var isExpanded: Boolean = false
) : BlogContentModel,
    Parcelable {
    /**
     * Readable from outside, but only this class can assign it.
     */
    var text = text
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // nullable parcelables are written as a presence flag followed by their contents
        if (user != null) {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(text)
        parcel.writeInt(time)
        // The boolean is written as 1 or 0 and read back with nonzero meaning true.
        parcel.writeInt(if (isBanned) { 1 } else { 0 })
        // Recurses into the parent, so a reply to a reply writes two nested parent bodies, each
        // one preceded by its own flag.
        if (parent != null) {
            parcel.writeInt(1)
            parent.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isExpanded) { 1 } else { 0 })
    }

    companion object CREATOR : Parcelable.Creator<CommentModel> {
        override fun createFromParcel(parcel: Parcel): CommentModel {
            // Reads values in the write order. Each flag int decides whether a nested body
            // follows, and the parent branch calls this same method recursively.
            return CommentModel(
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    ProfileModel.CREATOR.createFromParcel(parcel) as ProfileModel
                } else {
                    null
                },
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CommentModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares every field. The parent comparison recurses up the chain, and isExpanded is
     * included, so toggling it changes equality.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is CommentModel) {
            id == other.id &&
                    user == other.user &&
                    text == other.text &&
                    time == other.time &&
                    isBanned == other.isBanned &&
                    parent == other.parent &&
                    isExpanded == other.isExpanded
        } else {
            false
        }
    }

    /**
     * Combines the fields with a multiplier of 31, counting null parts as 0, so equal comments
     * share a hash. Example: id hash 1, null user, text hash 2, time 3, and false or absent for
     * the rest gives 31, 963, 29856, 925536, 28691616, then 889440096.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + text.hashCode()
        result = 31 * result + time
        result = 31 * result + (if (isBanned) 1 else 0)
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (if (isExpanded) 1 else 0)
        return result
    }

    /**
     * Embeds the parent's own toString, so nested comments print recursively.
     */
    override fun toString(): String {
        return "CommentModel(" +
                "id=$id, " +
                "user=$user, " +
                "text=$text, " +
                "time=$time, " +
                "isBanned=$isBanned, " +
                "parent=$parent, " +
                "isExpanded=$isExpanded" +
                ")"
    }
}
