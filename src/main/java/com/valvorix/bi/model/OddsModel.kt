/*
 * Carries one odds entry for a match, read from JSON by Gson (the match_id key maps to matchId)
 * and passed between Android components as a Parcelable. writeToParcel writes the twelve
 * properties in constructor order, and the nested Creator reads them back in that same order, so
 * the two must always change together. The optional line travels as an int presence flag followed
 * by its own parcel data.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OddsModel(
    val id: String? = null,
    @SerializedName("match_id") val matchId: String? = null,
    val line: LineModel? = null,
    private val order: Int = 0,
    private val bookmakerId: String? = null,
    val type: String? = null,
    val rate: Float = 0.0f,
    private val time: Int = 0,
    private val link: String? = null,
    val name: String? = null,
    val fullName: String? = null,
    val disabled: Boolean = false
) : Parcelable {

    /**
     * Parcel keeps no field names, so adding, removing or reordering a write here without the same
     * change in Creator.createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(matchId)
        // presence flag, followed by the line itself when present
        if (line != null) {
            parcel.writeInt(1)
            line.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(order)
        parcel.writeString(bookmakerId)
        parcel.writeString(type)
        parcel.writeFloat(rate)
        parcel.writeInt(time)
        parcel.writeString(link)
        parcel.writeString(name)
        parcel.writeString(fullName)
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (disabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OddsModel> {
        override fun createFromParcel(parcel: Parcel): OddsModel {
            // Arguments are positional, and each read takes the next value writeToParcel wrote;
            // the third reads the presence flag and parses a LineModel from the following bytes
            // only when that flag is nonzero, otherwise null.
            return OddsModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { LineModel.CREATOR.createFromParcel(parcel) },
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OddsModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OddsModel> = Creator()
    }
}
