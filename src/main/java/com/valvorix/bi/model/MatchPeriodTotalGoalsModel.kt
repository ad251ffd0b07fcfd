/*
 * Groups the over-goals figures for one match period at the five lines overHalf to
 * overFourAndAHalf, together with both team names. Each line is a nested MatchTotalGoalsModel
 * parcelled with writeParcelable, so any of them may be null and comes back as null.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class MatchPeriodTotalGoalsModel(val overHalf: MatchTotalGoalsModel? = null, val overOneAndAHalf: MatchTotalGoalsModel? = null,
                                 val overTwoAndAHalf: MatchTotalGoalsModel?= null, val overThreeAndAHalf: MatchTotalGoalsModel? = null,
                                 val overFourAndAHalf: MatchTotalGoalsModel? = null, val hometeamName: String? = null,
                                 val awayteamName: String? = null) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes: the five line models, then the home and
     * away names. Reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(MatchTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchTotalGoalsModel::class.java.classLoader),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(overHalf, flags)
        parcel.writeParcelable(overOneAndAHalf, flags)
        parcel.writeParcelable(overTwoAndAHalf, flags)
        parcel.writeParcelable(overThreeAndAHalf, flags)
        parcel.writeParcelable(overFourAndAHalf, flags)
        parcel.writeString(hometeamName)
        parcel.writeString(awayteamName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so Android finds it by that name when unparcelling. It only delegates to
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<MatchPeriodTotalGoalsModel> {
        override fun createFromParcel(parcel: Parcel): MatchPeriodTotalGoalsModel {
            return MatchPeriodTotalGoalsModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchPeriodTotalGoalsModel?> {
            return arrayOfNulls(size)
        }
    }
}
