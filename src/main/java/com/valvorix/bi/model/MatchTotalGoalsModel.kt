/*
 * Holds goal totals for the home and away side of one match and makes them Parcelable; each side
 * is itself Parcelable, so writing this object writes the whole nested tree.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class MatchTotalGoalsModel(
        val home: MatchTeamTotalGoalsModel? = null,
        val away: MatchTeamTotalGoalsModel? = null
) : Parcelable {
    /**
     * Restores home then away, mirroring writeToParcel; a side written as null reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(MatchTeamTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchTeamTotalGoalsModel::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(home, flags)
        parcel.writeParcelable(away, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchTotalGoalsModel> {
        override fun createFromParcel(parcel: Parcel): MatchTotalGoalsModel {
            return MatchTotalGoalsModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchTotalGoalsModel?> {
            return arrayOfNulls(size)
        }
    }
}
