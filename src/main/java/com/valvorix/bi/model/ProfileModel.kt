/*
 * Carries a basic user profile with a list of bets states and writes it into an Android Parcel.
 * The list is written as its size followed by each enum constant's name. Creator reads the count,
 * then that many names, and turns each back into a constant with valueOf.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.valvorix.bi.type.BetsFormItemState

class ProfileModel(
    val id: String,
    val name: String,
    val avatar: String? = null,
    val roi: Float = 0f,
    val winRate: Float = 0f,
    val betsStateList: List<BetsFormItemState> = listOf(),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeFloat(roi)
        parcel.writeFloat(winRate)

        // Writing the count first lets the reader size the list; an empty list writes just 0.
        parcel.writeInt(betsStateList.size)
        betsStateList.forEach { parcel.writeString(it.name) }
    }

    class Creator : Parcelable.Creator<ProfileModel> {
        override fun createFromParcel(parcel: Parcel): ProfileModel {
            return ProfileModel(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                avatar = parcel.readString(),
                roi = parcel.readFloat(),
                winRate = parcel.readFloat(),
                betsStateList = MutableList(parcel.readInt()) {
                    // valueOf throws IllegalArgumentException if a stored name has no matching
                    // BetsFormItemState constant.
                    BetsFormItemState.valueOf(parcel.readString()!!)
                }
            )
        }

        override fun newArray(size: Int): Array<ProfileModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileModel> = Creator()
    }
}
