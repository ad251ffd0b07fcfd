/*
 * Carries one match (its tournament, state, timing values, stage, bet count and two teams) and
 * flattens it into an Android Parcel and back. writeToParcel writes the fields in a fixed order
 * and nests the tournament and both teams through their own writeToParcel. The Parcel constructor
 * reads them back in exactly that order through the nested CREATORs. A field that is added,
 * removed or moved must change on both sides together.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.valvorix.bi.type.MatchState

data class NewMatchModel(
    val id: String,
    private val tournament: NewTournamentModel,
    val state: MatchState,
    private val startTime: Int,
    private val minute: Int,
    private val minuteExtra: Int,
    private val stageName: String?,
    private val betsCount: Int,
    val homeTeam: NewMatchTeamModel,
    val awayTeam: NewMatchTeamModel
) : Parcelable {
    /**
     * The id and state strings are unwrapped with !!, so a null in either throws instead of
     * building a model.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        NewTournamentModel.CREATOR.createFromParcel(parcel),
        MatchState.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        NewMatchTeamModel.CREATOR.createFromParcel(parcel),
        NewMatchTeamModel.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        tournament.writeToParcel(parcel, 0)
        // The state is written by enum name, and MatchState.valueOf in the constructor turns it
        // back into the constant; a name that matches no constant throws there.
        parcel.writeString(state.name)
        parcel.writeInt(startTime)
        parcel.writeInt(minute)
        parcel.writeInt(minuteExtra)
        parcel.writeString(stageName)
        parcel.writeInt(betsCount)
        homeTeam.writeToParcel(parcel, 0)
        awayTeam.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewMatchModel> {
        override fun createFromParcel(parcel: Parcel): NewMatchModel {
            return NewMatchModel(parcel)
        }

        override fun newArray(size: Int): Array<NewMatchModel?> {
            return arrayOfNulls(size)
        }
    }
}
