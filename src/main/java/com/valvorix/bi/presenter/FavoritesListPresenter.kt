/*
 * Declares one favorites fetch keyed by a type string plus a string map body.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.presenter.impl.AbstractPresenter

interface FavoritesListPresenter : AbstractPresenter {

    fun getFavoritesList(type: String, body: Map<String, String>)
}
