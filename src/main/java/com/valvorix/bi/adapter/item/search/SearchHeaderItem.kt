/*
 * Holds a single title string resource id, which the StringRes annotation checks.
 */
package com.valvorix.bi.adapter.item.search

import androidx.annotation.StringRes

class SearchHeaderItem(@StringRes val titleRes: Int)
