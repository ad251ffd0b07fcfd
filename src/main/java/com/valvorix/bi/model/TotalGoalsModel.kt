/*
 * Pair of goal counts that can be passed through a Parcel; both are nullable Ints defaulting to 0.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class TotalGoalsModel(val goalsOver: Int? = 0, val matches: Int? = 0) : Parcelable {
    /**
     * Reads with readValue in the same order writeToParcel writes. A value that is not an Int
     * becomes null through as?.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(goalsOver)
        parcel.writeValue(matches)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TotalGoalsModel> {
        override fun createFromParcel(parcel: Parcel): TotalGoalsModel {
            return TotalGoalsModel(parcel)
        }

        override fun newArray(size: Int): Array<TotalGoalsModel?> {
            return arrayOfNulls(size)
        }
    }
}
