/*
 * Receives a TournamentTableModel or a connection failure, besides the inherited error callbacks.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.TournamentTableModel

interface TournamentTableView : ErrorView {

    fun onTournamentTable(model: TournamentTableModel)

    fun onConnectionError()
}
