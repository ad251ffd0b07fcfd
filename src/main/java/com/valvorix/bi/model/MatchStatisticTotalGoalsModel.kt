/*
 * Bundles MatchPeriodTotalGoalsModel figures for the full match, the first half and the second
 * half so they pass through a Parcel together.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class MatchStatisticTotalGoalsModel(val fullMatch: MatchPeriodTotalGoalsModel? = null,
                                    val firstHalf: MatchPeriodTotalGoalsModel? = null,
                                    val secondHalf: MatchPeriodTotalGoalsModel? = null) : Parcelable {
    /**
     * The order must mirror writeToParcel: fullMatch, firstHalf, then secondHalf. writeParcelable
     * records each period's class along with its contents, so a missing period is written and read
     * back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(MatchPeriodTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchPeriodTotalGoalsModel::class.java.classLoader),
            parcel.readParcelable(MatchPeriodTotalGoalsModel::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(fullMatch, flags)
        parcel.writeParcelable(firstHalf, flags)
        parcel.writeParcelable(secondHalf, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchStatisticTotalGoalsModel> {
        override fun createFromParcel(parcel: Parcel): MatchStatisticTotalGoalsModel {
            return MatchStatisticTotalGoalsModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchStatisticTotalGoalsModel?> {
            return arrayOfNulls(size)
        }
    }
}
