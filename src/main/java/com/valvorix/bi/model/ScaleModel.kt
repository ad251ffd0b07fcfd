/*
 * Holds a home and away value with a description; equality and hashing use only home and away, so
 * description is ignored.
 */
package com.valvorix.bi.model

class ScaleModel(
    val home: Int?,
    val away: Int?,
    val description: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != ScaleModel::class.java) return false

        other as ScaleModel

        if (home != other.home) return false
        if (away != other.away) return false

        return true
    }

    override fun hashCode(): Int {
        // A null side counts as 0, so home 2 and away null give 31*2+0 = 62.
        return 31 * (home ?: 0) + (away ?: 0)
    }

    override fun toString(): String {
        return "ScaleModel(home=$home, away=$away, description=$description)"
    }
}
