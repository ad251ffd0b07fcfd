/*
 * Receives the teaser matches as a list, or a connection failure.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.MatchModel

interface TeaserMatchView {

    fun onGetTeaserMatches(matches: List<MatchModel>)

    fun onGetTeaserMatchesConnectionError()
}
