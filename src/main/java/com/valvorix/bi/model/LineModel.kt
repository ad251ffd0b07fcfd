/*
 * Parcelable line with a nullable type and name, both written as plain strings.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class LineModel(
    val type: String?,
    val name: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LineModel> {
        override fun createFromParcel(parcel: Parcel): LineModel {
            // Arguments are evaluated left to right, so type is read before name, matching
            // writeToParcel.
            return LineModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<LineModel?> {
            return arrayOfNulls(size)
        }
    }
}
