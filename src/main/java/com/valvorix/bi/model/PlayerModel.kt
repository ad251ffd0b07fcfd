/*
 * Describes a player with optional names, avatar, shirt number and country list, and gives it
 * value semantics by hand. Equals, hashCode and toString each cover all ten properties, the
 * private ones included. Two players are therefore equal only when every field matches, so the
 * same person with a different avatar string compares unequal.
 */
package com.valvorix.bi.model

class PlayerModel(
    private val id: String? = null,
    private val altName: String? = null,
    val firstName: String? = null, val lastName: String? = null, val fullName: String? = null,
    private val amplua: String? = null,
    private val tagId: Int = 0,
    private val flag: List<CountryModel>? = null,
    val avatar: String? = null,
    val number: Int = 0
) {
    /**
     * Nullable strings compare with Kotlin's ==, so two nulls count as equal, and flag is compared
     * element by element through List equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerModel) return false

        if (id != other.id) return false
        if (altName != other.altName) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (fullName != other.fullName) return false
        if (amplua != other.amplua) return false
        if (tagId != other.tagId) return false
        if (flag != other.flag) return false
        if (avatar != other.avatar) return false
        if (number != other.number) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, so a player with every property at its default hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (altName?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (fullName?.hashCode() ?: 0)
        result = 31 * result + (amplua?.hashCode() ?: 0)
        result = 31 * result + tagId
        result = 31 * result + (flag?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + number
        return result
    }

    override fun toString(): String {
        return "PlayerModel(id=$id, altName=$altName, firstName=$firstName, lastName=$lastName, fullName=$fullName, amplua=$amplua, tagId=$tagId, flag=$flag, avatar=$avatar, number=$number)"
    }
}
