/*
 * Describes a tournament with an id, a name, a list of countries and an optional logo. It parcels
 * the countries as a count followed by each country's fields back to back.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class NewTournamentModel(
    private val id: String,
    private val name: String,
    private val countries: List<NewCountryModel>,
    private val logo: String?
) : Parcelable {
    /**
     * The id and name strings are unwrapped with !!. The logo is read last, so it only lines up if
     * exactly as many countries are read as were counted.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        // count first, then each country written in place
        List(parcel.readInt()) { NewCountryModel.CREATOR.createFromParcel(parcel) as NewCountryModel },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // The count must precede the entries because the constructor sizes the list from it; an
        // empty list writes 0 and reads back empty.
        parcel.writeInt(countries.size)
        countries.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(logo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewTournamentModel> {
        override fun createFromParcel(parcel: Parcel): NewTournamentModel {
            return NewTournamentModel(parcel)
        }

        override fun newArray(size: Int): Array<NewTournamentModel?> {
            return arrayOfNulls(size)
        }
    }
}
