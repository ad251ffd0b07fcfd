/*
 * Holds one line with its count and roi and makes it Parcelable.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

data class UserTopLinesModel(val line: LineModel? = null,
			     val count: Int = 0,
			     val roi: Float = 0f) : Parcelable {
	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			// A 1 or 0 marker goes first so the reader knows whether LineModel data follows.
			if (line != null) {
				writeInt(1)
				line.writeToParcel(dest, 0)
			} else {
				writeInt(0)
			}
			writeInt(count)
			writeFloat(roi)
		}
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<UserTopLinesModel> {
		override fun createFromParcel(parcel: Parcel): UserTopLinesModel {
			// Reads the marker, line, count and roi in the order written. Reading them out of
			// order shifts every later field.
			return UserTopLinesModel(
				if (parcel.readInt() != 0) LineModel.CREATOR.createFromParcel(parcel) else null,
				parcel.readInt(),
				parcel.readFloat()
			)
		}

		override fun newArray(size: Int): Array<UserTopLinesModel?> = arrayOfNulls(size)
	}
}
