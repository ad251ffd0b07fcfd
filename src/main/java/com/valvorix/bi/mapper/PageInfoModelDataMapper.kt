/*
 * Builds a PageInfoModel from a paging fragment, or null when there is none. A missing total count
 * becomes 0.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.fragment.PageInfoFragment
import com.valvorix.bi.model.PageInfoModel

class PageInfoModelDataMapper {

    fun transform(fragment: PageInfoFragment?) =
        fragment?.let {
            PageInfoModel(
                totalCount = it.totalCount ?: 0,
                hasNextPage = fragment.hasNextPage,
                endCursor = fragment.endCursor
            )
        }
}
