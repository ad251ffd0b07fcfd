/*
 * Team value that can be passed between Android components as a Parcel, with equality over all
 * three fields.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class TeamModel(private val id: String, val name: String, val logo: String? = null) : Parcelable {

    /**
     * Field order here must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(logo)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is TeamModel && id == other.id && name == other.name && logo == other.logo)

    }

    /**
     * Mixes the same fields as equals so equal teams hash alike; a null logo counts as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (logo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TeamModel(id=$id, name=$name, logo=$logo)"
    }

    companion object CREATOR : Parcelable.Creator<TeamModel> {
        override fun createFromParcel(parcel: Parcel): TeamModel {
            // A null id or name read from the parcel throws here, but logo may be null.
            return TeamModel(parcel.readString()!!, parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<TeamModel?> {
            return arrayOfNulls(size)
        }
    }


}
