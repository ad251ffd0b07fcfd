/*
 * Describes one notification setup that Gson reads from JSON through the serialized names, and
 * that can also be passed through an Android Parcel. writeToParcel and the Parcel constructor must
 * list the fields in the same order. CREATOR is exposed as a @JvmField static field so that the
 * platform can find it.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NotificationModel(
	@SerializedName("type") val type: String,
	@SerializedName("isBlocker") val isBlocker: Boolean,
	@SerializedName("id") private val id: Int,
	@SerializedName("warning") val warning: String,
    @SerializedName("title") val title: String,
    @SerializedName("confirmText") val confirmText: String,
    @SerializedName("declineText") val declineText: String?,
    @SerializedName("buildFrom") val buildFrom: Int,
    @SerializedName("buildTo") val buildTo: Int
) : Parcelable {

    /**
     * The type, warning, title and confirmText strings are cast with as String, so a null read
     * throws; only declineText may be null.
     */
    private constructor(`in`: Parcel) : this(
        type = `in`.readString() as String,
        isBlocker = `in`.readInt() != 0,
        id = `in`.readInt(),
        warning = `in`.readString() as String,
        title = `in`.readString() as String,
        confirmText = `in`.readString() as String,
        declineText = `in`.readString(),
        buildFrom = `in`.readInt(),
        buildTo = `in`.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        // isBlocker is written as 1 or 0, and the constructor reads any non-zero int back as true.
        dest.writeInt(if (isBlocker)1 else 0)
        dest.writeInt(id)
        dest.writeString(warning)
        dest.writeString(title)
        dest.writeString(confirmText)
        dest.writeString(declineText)
        // buildFrom and buildTo are written last, directly after the nullable declineText,
        // matching the constructor's final two reads.
        dest.writeInt(buildFrom)
        dest.writeInt(buildTo)
    }


    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NotificationModel> = object : Parcelable.Creator<NotificationModel> {
            override fun createFromParcel(source: Parcel): NotificationModel {
                return NotificationModel(
                    source)
            }

            override fun newArray(size: Int): Array<NotificationModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
