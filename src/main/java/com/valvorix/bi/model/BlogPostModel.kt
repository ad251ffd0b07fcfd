/*
 * Represents a blog post's id, title, optional subtitle and image, creation time, comment count
 * and comment switch, and can be passed in an Android Parcel. CREATOR rebuilds it by reading
 * values in exactly the order writeToParcel writes them.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class BlogPostModel(
    val id: String,
    val title: String,
    private val subtitle: String? = null,
    val image: String? = null,
    val ctime: Long = 0,
    val commentsCount: Int = 0,
    val disableComments: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(image)
        parcel.writeLong(ctime)
        parcel.writeInt(commentsCount)
        // The flag is stored as 1 or 0 and read back with nonzero meaning true.
        parcel.writeInt(if (disableComments) { 1 } else { 0 })
    }

    companion object CREATOR: Parcelable.Creator<BlogPostModel> {
        override fun createFromParcel(parcel: Parcel): BlogPostModel {
            // Arguments are positional and follow the write order: id, title, subtitle, image,
            // ctime, commentsCount, then the flag. Reordering either side silently corrupts the
            // fields.
            return BlogPostModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BlogPostModel?> {
            return arrayOfNulls(size)
        }

    }
}
