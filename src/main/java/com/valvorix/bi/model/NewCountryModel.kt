/*
 * Holds a country id and name and makes them Parcelable through a separate Creator class, exposed
 * as a static CREATOR field.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class NewCountryModel(
        val id: String,
        val name: String

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<NewCountryModel> {
        override fun createFromParcel(parcel: Parcel): NewCountryModel{
            // Reads id then name in write order; a null string from the parcel throws here because
            // both properties are non-null.
            return NewCountryModel(parcel.readString()!!, parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<NewCountryModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCountryModel> = Creator()
    }

}
