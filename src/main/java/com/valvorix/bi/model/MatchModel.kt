/*
 * Holds one match row with its teams, odds, tournament and subscription flag, and carries it
 * between Android components as a Parcel. writeToParcel and CREATOR.createFromParcel must read and
 * write the same fields in the same fixed order. The nullable state and status each get an int
 * presence flag first, and odds go as a count followed by each entry inline. The object also
 * serves as item type 1 in a multi-type list adapter.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valvorix.bi.enums.MatchStateEnum
import java.util.Collections

/**
 * state and subscribe are the only mutable fields. Because hashCode uses id alone, changing either
 * one leaves the object in the same hash bucket.
 */
class MatchModel(val id: String? = null,
                 val tournamentId: String? = null,
                 var state: MatchStateEnum? = null,
                 val status: StatusModel? = null,
                 val time: Long = 0L,
                 val minute: Int = 0,
                 val minuteExtra: Int = 0,
                 val betsCount: Int = 0,
                 val homeTeam: MatchTeamModel? = null,
                 val awayTeam: MatchTeamModel? = null,
                 val odds: List<OddsModel> = Collections.emptyList(),
                 val tournament: TournamentModel? = null,
                 var subscribe: Boolean = false) : Parcelable, MultiItemEntity {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class must match exactly, so a subclass instance never equals a MatchModel.
        if (other == null || MatchModel::class.java != other.javaClass) return false

        val matchModel: MatchModel = other as MatchModel
        // Time, odds, teams and tournament are ignored. Two snapshots with the same id and state,
        // minute 67 and betsCount 12 are equal even if the score differs.
        return id == matchModel.id
                && state == matchModel.state
                && minute == matchModel.minute
                && betsCount == matchModel.betsCount
    }

    override fun hashCode(): Int {
        // This stays consistent with equals because equal models share an id. A null id hashes to
        // 0.
        return id?.hashCode() ?: 0
    }

    override fun getItemType(): Int = 1

    override fun toString(): String {
        return "MatchModel(id=$id, tournamentId=$tournamentId, state=$state, status=$status, time=$time, minute=$minute, minuteExtra=$minuteExtra, betsCount=$betsCount, homeTeam=$homeTeam, awayTeam=$awayTeam, odds=$odds, tournament=$tournament, subscribe=$subscribe)"
    }


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tournamentId)
        // nullable values are preceded by a presence flag
        parcel.writeInt(if (state != null) 1 else 0)
        if (state != null) {
            // The state is stored as its enum name so the reader can rebuild it with valueOf. That
            // name must still exist in MatchStateEnum when the parcel is read.
            parcel.writeString(state!!.name)
        }

        parcel.writeInt(if (status != null) 1 else 0)
        if (status != null) {
            parcel.writeParcelable(status, 0)
        }

        parcel.writeLong(time)
        parcel.writeInt(minute)
        parcel.writeInt(minuteExtra)
        parcel.writeInt(betsCount)
        parcel.writeParcelable(homeTeam, flags)
        parcel.writeParcelable(awayTeam, flags)
        // The count goes first so the reader knows how many entries follow. With two odds this
        // writes 2 and then two OddsModel payloads, with no class headers.
        parcel.writeInt(this.odds.size)
        for (model in this.odds) {
            model.writeToParcel(parcel, 0)
        }

        parcel.writeParcelable(tournament, flags)
        parcel.writeInt(if (subscribe) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MatchModel> {
            override fun createFromParcel(parcel: Parcel): MatchModel {
                val id = parcel.readString()
                val tournamentId = parcel.readString()
                var state: MatchStateEnum? = null
                if (parcel.readInt() != 0) {
                    state = MatchStateEnum.valueOf(parcel.readString())
                }
                val status = if (parcel.readInt() != 0) parcel.readParcelable<StatusModel>(StatusModel::class.java.classLoader) else null
                val time = parcel.readLong()
                val minute = parcel.readInt()
                val minuteExtra = parcel.readInt()
                val betsCount = parcel.readInt()
                val homeTeam: MatchTeamModel? = parcel.readParcelable(MatchModel::class.java.classLoader)
                val awayTeam: MatchTeamModel? = parcel.readParcelable(MatchModel::class.java.classLoader)
                val oddsCount = parcel.readInt()
                val odds: MutableList<OddsModel> = ArrayList<OddsModel>(oddsCount)
                for (i in 0 until oddsCount) {
                    // Each entry is read through OddsModel.CREATOR directly because the writer
                    // called model.writeToParcel rather than writeParcelable.
                    odds.add(OddsModel.CREATOR.createFromParcel(parcel))
                }

                val tournament = parcel.readParcelable<TournamentModel>(MatchModel::class.java.classLoader)
                val subscribe = parcel.readInt() != 0
                return MatchModel(id, tournamentId, state, status, time, minute, minuteExtra, betsCount, homeTeam, awayTeam, odds, tournament, subscribe)
            }

            override fun newArray(width: Int): Array<MatchModel?> {
                return arrayOfNulls(width)
            }
        }
    }
}
