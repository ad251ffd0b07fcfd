/*
 * Gson reads numeric status strings through @SerializedName, and the codes jump from 6 to 23. So
 * MATCH_PENALTY is "23" on the wire but ordinal 6 in a Parcel.
 */
package com.valvorix.bi.enums

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

enum class MatchStatusEnum : Parcelable {
    @SerializedName("1")
    MATCH_NOT_START,
    @SerializedName("2")
    MATCH_FIRST_HALF,
    @SerializedName("3")
    MATCH_HALF_TIME,
    @SerializedName("4")
    MATCH_SECOND_HALF,
    @SerializedName("5")
    MATCH_ENDED,
    @SerializedName("6")
    MATCH_INJURY_TIME,
    @SerializedName("23")
    MATCH_PENALTY;

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(ordinal)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchStatusEnum> = object : Parcelable.Creator<MatchStatusEnum> {
            // Reads back the ordinal written by writeToParcel. Values outside 0..6 throw, and
            // inserting a constant mid-list shifts every later ordinal.
            override fun createFromParcel(source: Parcel): MatchStatusEnum = MatchStatusEnum.values()[source.readInt()]
            override fun newArray(size: Int): Array<MatchStatusEnum?> = arrayOfNulls(size)
        }
    }
}
