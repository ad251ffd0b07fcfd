/*
 * Holds five role flags and makes them Parcelable by writing each Boolean as an Int, 1 or 0, and
 * reading the values back.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class UserRoles(val moderator: Boolean = false,
		     val pro: Boolean = false,
		     val user: Boolean = false,
		     val merchant: Boolean = false,
		     val banned: Boolean = false) : Parcelable {
	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeInt(if (moderator) 1 else 0)
			writeInt(if (pro) 1 else 0)
			writeInt(if (user) 1 else 0)
			writeInt(if (merchant) 1 else 0)
			writeInt(if (banned) 1 else 0)
		}
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<UserRoles> {
		override fun createFromParcel(parcel: Parcel): UserRoles {
			// The five ints are read by position, so this order must match writeToParcel exactly,
			// and any nonzero value becomes true.
			return UserRoles(
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<UserRoles?> = arrayOfNulls(size)
	}
}
