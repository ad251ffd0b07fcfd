/*
 * Pairs two goal totals for one team, one over all matches and one over home or away matches, and
 * makes the pair Parcelable by writing both nested totals into the same Parcel.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class MatchTeamTotalGoalsModel(
        val allMatches: TotalGoalsModel? = null,
        val homeAwayMatches: TotalGoalsModel? = null
) : Parcelable {
    /**
     * Reads the two totals in the same order writeToParcel writes them; swapping either order
     * would put each total in the other's place.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(TotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(TotalGoalsModel::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(allMatches, flags)
        parcel.writeParcelable(homeAwayMatches, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchTeamTotalGoalsModel> {
        override fun createFromParcel(parcel: Parcel): MatchTeamTotalGoalsModel {
            return MatchTeamTotalGoalsModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchTeamTotalGoalsModel?> {
            return arrayOfNulls(size)
        }
    }
}
