/*
 * Gson maps the server's numeric state strings to constants through @SerializedName, but parceling
 * writes the ordinal instead. For example, MATCH_LIVE arrives as "31" but is parceled as 4.
 */
package com.valvorix.bi.enums

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

enum class MatchStateEnum : Parcelable {
    @SerializedName("1")
    MATCH_NOT_START,
    @SerializedName("5")
    MATCH_ENDED,
    @SerializedName("22")
    MATCH_POSTPONED,
    @SerializedName("23")
    MATCH_CANCELED,
    @SerializedName("31")
    MATCH_LIVE;

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(ordinal)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchStateEnum> = object : Parcelable.Creator<MatchStateEnum> {
            // Any int outside 0..4 throws, and reordering constants changes what a stored ordinal
            // means.
            override fun createFromParcel(source: Parcel): MatchStateEnum = MatchStateEnum.values()[source.readInt()]
            override fun newArray(size: Int): Array<MatchStateEnum?> = arrayOfNulls(size)
        }
    }
}
