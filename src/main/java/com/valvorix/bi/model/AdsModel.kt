/*
 * Describes one advertisement's content and colors as nullable strings, optionally wrapping a
 * native template ad, and can be listed among chat items. It round-trips through an Android
 * Parcel: writeToParcel writes the sixteen string fields in a fixed order, and the secondary
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order. The
 * native ad object is never written, so a copy rebuilt from a parcel always has it null.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.adapter.item.ChatItem

open class AdsModel(
    val provider: String? = null,
    val url: String? = null,
    val image: String? = null,
    val color: String? = null,
    val text: String? = null,
    val textColor: String? = null,
    private val secondaryImage: String? = null,
    val secondaryText: String? = null,
    val secondaryTextColor: String? = null,
    val buttonTitle: String? = null,
    val buttonTitleColor: String? = null,
    val buttonBackgroundColor: String? = null,
    private val thirdText: String? = null,
    private val thirdTextColor: String? = null,
    private val thirdColor: String? = null,
    private val thirdImage: String? = null,
    val nativeCustomTemplateAd: NativeCustomTemplateAd? = null
) : Parcelable, ChatItem {

    /**
     * Argument order must match the write order in writeToParcel, because Parcel values carry no
     * names; swapping two lines would shift every later field into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        provider = parcel.readString(),
        url = parcel.readString(),
        image = parcel.readString(),
        color = parcel.readString(),
        text = parcel.readString(),
        textColor = parcel.readString(),
        secondaryImage = parcel.readString(),
        secondaryText = parcel.readString(),
        secondaryTextColor = parcel.readString(),
        buttonTitle = parcel.readString(),
        buttonTitleColor = parcel.readString(),
        buttonBackgroundColor = parcel.readString(),
        thirdText = parcel.readString(),
        thirdTextColor = parcel.readString(),
        thirdColor = parcel.readString(),
        thirdImage = parcel.readString()
    ) {
    }

    /**
     * Null strings are written as nulls, so absent fields come back null after reading rather than
     * empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeString(url)
        parcel.writeString(image)
        parcel.writeString(color)
        parcel.writeString(text)
        parcel.writeString(textColor)
        parcel.writeString(secondaryImage)
        parcel.writeString(secondaryText)
        parcel.writeString(secondaryTextColor)
        parcel.writeString(buttonTitle)
        parcel.writeString(buttonTitleColor)
        parcel.writeString(buttonBackgroundColor)
        parcel.writeString(thirdText)
        parcel.writeString(thirdTextColor)
        parcel.writeString(thirdColor)
        parcel.writeString(thirdImage)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdsModel> {
        override fun createFromParcel(parcel: Parcel): AdsModel {
            return AdsModel(parcel)
        }

        /**
         * Array slots start null, as the Parcelable creator contract allows.
         */
        override fun newArray(size: Int): Array<AdsModel?> {
            return arrayOfNulls(size)
        }
    }
}
