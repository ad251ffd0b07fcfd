/*
 * Links a favorite entry to a team, tournament, user or match, each by id and optionally as a
 * nested model, and adds an isFavorites flag, so the whole entry can be sent through an Android
 * Parcel. writeToParcel and the Parcel constructor must stay in lockstep. Team, user and match are
 * each written as a presence int followed by their own fields, while tournament goes through
 * writeParcelable and readParcelable. equals, hashCode and toString cover all ten fields.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class FavoritesModel(
    val id: String? = null,
    val teamId: String? = null,
    val team: TeamModel? = null,
    val tournamentId: String? = null,
    val tournament: TournamentModel? = null,
    val userId: String? = null,
    val user: ProfileModel? = null,
    val matchId: String? = null,
    val match: MatchModel? = null,
    @Expose(deserialize = false)
    var isFavorites: Boolean = false
) : Parcelable {
    /**
     * Rebuilds the fields in writeToParcel's order. For team, user and match it reads the presence
     * int first: a 1 is followed by that model's data, which the model's CREATOR reads, while a 0
     * yields null and nothing more is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) {
                TeamModel.CREATOR.createFromParcel(parcel)
            } else null
        },
        parcel.readString(),
        parcel.readParcelable(FavoritesModel::class.java.classLoader),
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) {
                ProfileModel.CREATOR.createFromParcel(parcel)
            } else null
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it != 0) {
                MatchModel.CREATOR.createFromParcel(parcel)
            } else null
        },
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavoritesModel) return false

        if (id != other.id) return false
        if (teamId != other.teamId) return false
        if (team != other.team) return false
        if (tournamentId != other.tournamentId) return false
        if (tournament != other.tournament) return false
        if (userId != other.userId) return false
        if (user != other.user) return false
        if (matchId != other.matchId) return false
        if (match != other.match) return false
        if (isFavorites != other.isFavorites) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (teamId?.hashCode() ?: 0)
        result = 31 * result + (team?.hashCode() ?: 0)
        result = 31 * result + (tournamentId?.hashCode() ?: 0)
        result = 31 * result + (tournament?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (matchId?.hashCode() ?: 0)
        result = 31 * result + (match?.hashCode() ?: 0)
        result = 31 * result + (if (isFavorites) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FavoritesModel(id=$id, teamId=$teamId, team=$team, tournamentId=$tournamentId, tournament=$tournament, " +
                "userId=$userId, user=$user, matchId=$matchId, match=$match, isFavorites=$isFavorites)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(teamId)
        // Writes 1 and then the team's own fields, or only 0, which matches the presence check in
        // the Parcel constructor; the nested write passes 0 as flags instead of the incoming ones.
        if (team != null) {
            parcel.writeInt(1)
            team.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tournamentId)
        parcel.writeParcelable(tournament, flags)
        parcel.writeString(userId)
        if (user != null) {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(matchId)
        if (match != null) {
            parcel.writeInt(1)
            match.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Stored as 1 or 0 because the Parcel constructor turns this int back into a Boolean.
        parcel.writeInt(if (isFavorites) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FavoritesModel> {
        override fun createFromParcel(parcel: Parcel): FavoritesModel {
            return FavoritesModel(parcel)
        }

        override fun newArray(size: Int): Array<FavoritesModel?> {
            return arrayOfNulls(size)
        }
    }
}
