/*
 * Holds one tournament row for search results: identity data plus mutable flags for list position,
 * divider and favorite state. Equality, hashing and text form are written out by hand over every
 * constructor property, including the private country list.
 */
package com.valvorix.bi.model.search

import com.valvorix.bi.model.NewCountryModel

class SearchTournamentModel(
    val id: String,
    val name: String,
    private val countries: List<NewCountryModel>,
    val logo: String? = null,
    var isFirst: Boolean = false,
    var isLast: Boolean = false,
    var hasBottomDivider: Boolean = true,
    var viewerHasInFavorites: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return if (other is SearchTournamentModel) {
            id == other.id &&
                    name == other.name &&
                    countries == other.countries &&
                    logo == other.logo &&
                    isFirst == other.isFirst &&
                    isLast == other.isLast &&
                    hasBottomDivider == other.hasBottomDivider &&
                    viewerHasInFavorites == other.viewerHasInFavorites
        } else false
    }

    override fun hashCode(): Int {
        // Each step adds the next field's hash and then multiplies by 31, so field order matters;
        // the favorite flag is added last without a multiply. Because the var flags feed both
        // equals and this hash, changing one while the object is a key in a hashed collection
        // changes its hash.
        var result = 31 * id.hashCode()
        result = 31 * (result + name.hashCode())
        result = 31 * (result + countries.hashCode())
        result = 31 * (result + (logo?.hashCode() ?: 0))
        result = 31 * (result + (if (isFirst) 1 else 0))
        result = 31 * (result + (if (isLast) 1 else 0))
        result = 31 * (result + (if (hasBottomDivider) 1 else 0))
        result += if (viewerHasInFavorites) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SearchTournamentModel(id=$id, name=$name, countries=$countries, logo=$logo, isFirst=$isFirst, isLast=$isLast, hasBottomDivider=$hasBottomDivider, viewerHasInFavorites=$viewerHasInFavorites)"
    }
}
