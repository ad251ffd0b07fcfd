/*
 * Declares a combined search with small per-category limits. It also declares three
 * single-category searches whose limit defaults to 50.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.presenter.impl.AbstractPresenter

interface NewSearchPresenter : AbstractPresenter {

    /**
     * The query defaults to an empty string, so search() can be called with no arguments.
     */
    fun search(
        query: String = "",
        limitTeams: Int = 3,
        limitTournaments: Int = 2,
        limitUsers: Int = 2,
        limitMatches: Int = 1
    )

    fun searchTeams(
        text: String,
        limit: Int = 50
    )

    fun searchTournaments(
        text: String,
        limit: Int = 50
    )

    fun searchUsers(
        text: String,
        limit: Int = 50
    )
}
