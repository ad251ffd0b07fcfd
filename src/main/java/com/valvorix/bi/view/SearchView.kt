/*
 * Receives search results as FavoritesModel lists, besides the inherited error and
 * connection-error callbacks.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.FavoritesModel

interface SearchView : ErrorView, ConnectionErrorView {

    fun onSearch(models: List<FavoritesModel>)
}
