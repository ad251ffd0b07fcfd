/*
 * Holds paging state: a total count, whether another page follows, and the cursor that ends the
 * current page.
 */
package com.valvorix.bi.model

class PageInfoModel(
    private val totalCount: Int,
    val hasNextPage: Boolean,
    val endCursor: String
) {
    /**
     * All three values take part, including the private totalCount, matching the inputs of
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageInfoModel) return false

        if (totalCount != other.totalCount) return false
        if (hasNextPage != other.hasNextPage) return false
        if (endCursor != other.endCursor) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, totalCount 2 and hasNextPage true give 2*31+1 = 63 before the cursor's hash
        // is mixed in.
        var result = totalCount
        result = 31 * result + (if (hasNextPage) 1 else 0)
        result = 31 * result + endCursor.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageInfoModel(totalCount=$totalCount, hasNextPage=$hasNextPage, endCursor=$endCursor)"
    }
}
