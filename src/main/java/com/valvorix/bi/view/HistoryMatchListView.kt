/*
 * History match list result or connection error, plus the inherited inner error.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.MatchModel

interface HistoryMatchListView : ErrorView {

    fun onHistoryMatchList(matchList: List<MatchModel>)

    fun onConnectionError()

}
