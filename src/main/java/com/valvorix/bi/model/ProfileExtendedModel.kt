/*
 * Carries an extended user profile and writes it into an Android Parcel field by field. Creator
 * rebuilds it by reading the same fields back in the same order. The nullable rate and roles are
 * each preceded by an int flag, 1 when a value follows and 0 when it is null. clone uses
 * Object.clone, so it returns a shallow copy and roles is shared between the copies.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

class ProfileExtendedModel(
    val id: String,
    val name: String,
    val avatar: String?,
    val roi: Float,
    val winRate: Float,
    val about: String?,
    var balance: Float,
    val rate: Int?,
    val subscribersCount: Int,
    val subscribedCount: Int,
    val isSubscriptionPaid: Boolean,
    val isUserInFavorites: Boolean,
    val roles: UserRoles?
) : Parcelable, Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeFloat(roi)
        parcel.writeFloat(winRate)
        parcel.writeString(about)
        parcel.writeFloat(balance)

        // A lone 0 marks a null rate; for rate 7 the parcel gets 1 and then 7.
        if (rate != null) {
            parcel.writeInt(1)
            parcel.writeInt(rate)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(subscribersCount)
        parcel.writeInt(subscribedCount)
        parcel.writeInt(if (isSubscriptionPaid) 1 else 0)
        parcel.writeInt(if (isUserInFavorites) 1 else 0)

        // Roles write their own fields right after the flag, so UserRoles.CREATOR must read them
        // back in its own write order.
        if (roles != null) {
            parcel.writeInt(1)
            roles.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<ProfileExtendedModel> {
        override fun createFromParcel(parcel: Parcel): ProfileExtendedModel {
            // Reads must follow writeToParcel order exactly; id and name are written non-null,
            // which is why readString is asserted with !! here.
            return ProfileExtendedModel(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                avatar = parcel.readString(),
                roi = parcel.readFloat(),
                winRate = parcel.readFloat(),
                about = parcel.readString(),
                balance = parcel.readFloat(),
                rate = if (parcel.readInt() == 0) null else parcel.readInt(),
                subscribersCount = parcel.readInt(),
                subscribedCount = parcel.readInt(),
                isSubscriptionPaid = parcel.readInt() != 0,
                isUserInFavorites = parcel.readInt() != 0,
                roles = if (parcel.readInt() == 0) null else UserRoles.CREATOR.createFromParcel(parcel)
            )
        }
        override fun newArray(size: Int): Array<ProfileExtendedModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileExtendedModel> = Creator()
    }
}
