/*
 * Holds a line type and name and makes them Parcelable, with the Creator exposed as a static
 * CREATOR field.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class NewLineModel(
        val type: String,
        val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<NewLineModel> {
        override fun createFromParcel(parcel: Parcel): NewLineModel{
            // Reads type then name in write order; a null string from the parcel throws here
            // because both properties are non-null.
            return NewLineModel(parcel.readString()!!, parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<NewLineModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewLineModel> = Creator()
    }

}
