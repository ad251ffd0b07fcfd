/*
 * Pairs a match status enum and a name, with Parcelize generating the Parcel code.
 */
package com.valvorix.bi.model

import android.os.Parcelable
import com.valvorix.bi.enums.MatchStatusEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StatusModel(
    val id: MatchStatusEnum? = null,
    val name: String? = null
): Parcelable
