/*
 * Tournament entry for an expandable list. It extends the adapter library's AbstractExpandableItem
 * with MatchModel children, reports item type 0 as a MultiItemEntity, and parcels its fields.
 * Identity rests only on id, so two tournaments with the same id but different names are equal.
 */
package com.valvorix.bi.model

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class TournamentModel(val id: String? = null,
                      val name: String? = null,
                      private val tag: Int = 0,
                      val priority: Int = 0,
                      val country: List<CountryModel>? = null,
                      val logo: String? = null) :
        AbstractExpandableItem<MatchModel>(), MultiItemEntity, Parcelable {

    /**
     * Reads fields in the exact order writeToParcel writes them, including the typed CountryModel
     * list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createTypedArrayList(CountryModel.CREATOR),
            parcel.readString())

    override fun getItemType(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Compares the exact runtime class, so a subclass instance never equals a plain
        // TournamentModel.
        if (other == null || javaClass != other.javaClass)
            return false

        val that = other as TournamentModel

        return id == that.id
    }

    /**
     * Hashes only id, to match equals; a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(tag)
        parcel.writeInt(priority)
        parcel.writeTypedList(country)
        parcel.writeString(logo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TournamentModel> {
        override fun createFromParcel(parcel: Parcel): TournamentModel {
            return TournamentModel(parcel)
        }

        override fun newArray(size: Int): Array<TournamentModel?> {
            return arrayOfNulls(size)
        }
    }
}
