/*
 * Describes one day's sponsor prize through public getters and private setters, so the values
 * cannot be changed from outside the class. equals and hashCode both cover every field, so two
 * prizes with the same day and strings act as the same key in maps and sets.
 */
package com.valvorix.bi.model

class SponsorDailyPrizeModel {
    /**
     * Until set inside the class, day stays 0 and every string stays null.
     */
    var day: Int = 0
        private set
    var amount: String? = null
        private set
    var bonusType: String? = null
        private set
    var sponsorLogo: String? = null
        private set
    var sponsorText: String? = null
        private set
    var url: String? = null
        private set
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SponsorDailyPrizeModel) return false

        if (day != other.day) return false
        if (amount != other.amount) return false
        if (bonusType != other.bonusType) return false
        if (sponsorLogo != other.sponsorLogo) return false
        if (sponsorText != other.sponsorText) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order with multiplier 31, and null strings add 0; for
        // day 3 with all strings null the result is 3*31^5 = 85887453.
        var result = day
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (bonusType?.hashCode() ?: 0)
        result = 31 * result + (sponsorLogo?.hashCode() ?: 0)
        result = 31 * result + (sponsorText?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SponsorDailyPrizeModel(day=$day, amount=$amount, bonusType=$bonusType, " +
            "sponsorLogo=$sponsorLogo, sponsorText=$sponsorText, url=$url)"
    }
}
