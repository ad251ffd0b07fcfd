/*
 * Holds a country's id and name and makes them Parcelable, so the object can be written to an
 * Android Parcel and rebuilt from it. Equality, hashing and toString all use both fields,
 * including the private name.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class CountryModel (
    val id: String? = null,
    private val name: String? = null
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them, id first and then name;
     * changing one order without the other would swap the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CountryModel> {
        override fun createFromParcel(parcel: Parcel): CountryModel {
            return CountryModel(parcel)
        }

        override fun newArray(size: Int): Array<CountryModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CountryModel) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CountryModel(id=$id, name=$name)"
    }
}
