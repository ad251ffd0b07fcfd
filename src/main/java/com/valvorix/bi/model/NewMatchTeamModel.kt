/*
 * Holds one side of a match: the team, its score and a penalty-win flag. It parcels the team's own
 * data followed by the score and the flag.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class NewMatchTeamModel(
    val team: TeamModel,
    val score: Int,
    private val penaltyWin: Boolean
): Parcelable {
    /**
     * Reads in the same order that writeToParcel writes; the team is rebuilt inline through
     * TeamModel.CREATOR.
     */
    constructor(parcel: Parcel) : this(
        TeamModel.CREATOR.createFromParcel(parcel) as TeamModel,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        team.writeToParcel(parcel, 0)
        parcel.writeInt(score)
        // The flag travels as 1 or 0, and the constructor treats any non-zero int as true.
        parcel.writeInt(if (penaltyWin) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewMatchTeamModel> {
        override fun createFromParcel(parcel: Parcel): NewMatchTeamModel {
            return NewMatchTeamModel(parcel)
        }

        override fun newArray(size: Int): Array<NewMatchTeamModel?> {
            return arrayOfNulls(size)
        }
    }
}
