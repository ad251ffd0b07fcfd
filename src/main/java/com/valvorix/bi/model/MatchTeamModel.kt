/*
 * Carries one side of a match across a Parcel: the team id, the score, the penaltyWin value and a
 * nested TeamModel.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class MatchTeamModel(val teamId: String? = null,
                     val score: Int = 0,
                     val penaltyWin: Int = 0,
                     val team: TeamModel? = null) : Parcelable {

    /**
     * The read order must match writeToParcel: id, score, penaltyWin, then the TeamModel, which
     * may come back null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readParcelable<TeamModel>(TeamModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    /**
     * with(dest) makes the Parcel the receiver for the writes, and the block's Unit result becomes
     * the return value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(teamId)
        writeInt(score)
        writeInt(penaltyWin)
        writeParcelable(team, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchTeamModel> = object : Parcelable.Creator<MatchTeamModel> {
            override fun createFromParcel(source: Parcel): MatchTeamModel = MatchTeamModel(source)
            override fun newArray(size: Int): Array<MatchTeamModel?> = arrayOfNulls(size)
        }
    }
}
