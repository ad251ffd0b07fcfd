/*
 * Represents one odds entry tied to a line, with a type, a float rate, an int mtime, an optional
 * link and a short and a full name. It parcels its fields in declaration order and embeds the line
 * through the line's own writeToParcel.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class NewOddsModel(
    val id: String,
    private val line: NewLineModel,
    val type: String,
    val rate: Float,
    private val mtime: Int,
    private val link: String?,
    private val name: String,
    val fullName: String,
) : Parcelable {
    /**
     * Must read in the same order as writeToParcel. The id, type, name and fullName strings are
     * unwrapped with !!, so a null in any of them throws; only link may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        NewLineModel.CREATOR.createFromParcel(parcel) as NewLineModel,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        line.writeToParcel(parcel, 0)
        parcel.writeString(type)
        parcel.writeFloat(rate)
        parcel.writeInt(mtime)
        // writeString accepts null, which matches the plain readString used for link in the
        // constructor.
        parcel.writeString(link)
        parcel.writeString(name)
        parcel.writeString(fullName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewOddsModel> {
        override fun createFromParcel(parcel: Parcel): NewOddsModel {
            return NewOddsModel(parcel)
        }

        override fun newArray(size: Int): Array<NewOddsModel?> {
            return arrayOfNulls(size)
        }
    }


}
