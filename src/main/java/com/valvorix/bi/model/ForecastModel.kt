package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.valvorix.bi.type.BetState

data class ForecastModel(
    val id: String,
    val name: String,
    val fullName: String,
    val amount: Int,
    val rate: Float,
    val ctime: Int,
    val state: BetState,
    val amountWin: Float,
    var likesCount: Int,
    var commentsCount: Int,
    val repostCount: Int,
    val shareCount: Int,
    var wasLiked: Boolean,
    val sponsored: Boolean,
    var description: String?,
    val user: ProfileModel,
    val odds: NewOddsModel?,
    val match: NewMatchModel,
    val isClosed: Boolean,
    val isPaywalled: Boolean
) : Parcelable {

    /**
     * The bet-of-the-day ad shown with a sponsored forecast; set after loading, never parcelled
     * from the backend data.
     */
    var adsModel: AdsModel? = null

    /**
     * Cleared while a like request runs, so repeated taps send nothing.
     */
    var isLikeClickAvailable: Boolean = true

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readInt(),
        BetState.valueOf(parcel.readString()!!),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readParcelable<ProfileModel>(ProfileModel::class.java.classLoader)!!,
        parcel.readParcelable<NewOddsModel>(NewOddsModel::class.java.classLoader),
        parcel.readParcelable<NewMatchModel>(NewMatchModel::class.java.classLoader)!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
        adsModel = parcel.readParcelable(AdsModel::class.java.classLoader)
        isLikeClickAvailable = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(fullName)
        parcel.writeInt(amount)
        parcel.writeFloat(rate)
        parcel.writeInt(ctime)
        parcel.writeString(state.name)
        parcel.writeFloat(amountWin)
        parcel.writeInt(likesCount)
        parcel.writeInt(commentsCount)
        parcel.writeInt(repostCount)
        parcel.writeInt(shareCount)
        parcel.writeInt(if (wasLiked) 1 else 0)
        parcel.writeInt(if (sponsored) 1 else 0)
        parcel.writeString(description)
        parcel.writeParcelable(user, flags)
        parcel.writeParcelable(odds, flags)
        parcel.writeParcelable(match, flags)
        parcel.writeInt(if (isClosed) 1 else 0)
        parcel.writeInt(if (isPaywalled) 1 else 0)
        parcel.writeParcelable(adsModel, flags)
        parcel.writeInt(if (isLikeClickAvailable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForecastModel> {
        override fun createFromParcel(parcel: Parcel): ForecastModel {
            return ForecastModel(parcel)
        }

        override fun newArray(size: Int): Array<ForecastModel?> {
            return arrayOfNulls(size)
        }
    }
}
