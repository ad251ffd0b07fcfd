/*
 * Shows a tournament's standings in a RecyclerView. When the view is created it asks the injected
 * presenter for the table and shows a progress row. Once the presenter calls back through
 * TournamentTableView, it fills the adapter with the total standings. Adapter callbacks switch
 * among the total, home, away and last-matches tables held in the presenter's stored model, and a
 * connection error offers a retry that repeats the same request.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.TableAdapter
import com.valvorix.bi.model.TournamentTableModel
import com.valvorix.bi.presenter.impl.TournamentTablePresenterImpl
import com.valvorix.bi.ui.decoration.TournamentTableItemDecoration
import com.valvorix.bi.view.TournamentTableView
import kotlinx.android.synthetic.main.tournament_table_fragment.*
import org.koin.android.ext.android.inject

class TournamentTableFragment : BaseFragment(), TournamentTableView {

    override fun onInnerError() {
    }
    
    /**
     * These are read lazily from the fragment arguments, so each is null when its argument was not
     * supplied; the two team ids go to the adapter with nulls dropped.
     */
    val homeTeamId: String? by lazy { arguments?.getString("homeTeamId") }
    val awayTeamId: String? by lazy { arguments?.getString("awayTeamId") }
    val tournamentId: String? by lazy { arguments?.getString("tournamentId") }

    /**
     * The presenter receives this fragment under the "View" key so it can call onTournamentTable
     * and onConnectionError.
     */
    val presenter: TournamentTablePresenterImpl by inject(parameters = { hashMapOf("View" to this) })

    // Each callback switches the table to another standings view (total, home, away, last matches)
    val adapter: TableAdapter by lazy {
        TableAdapter(
            {
                val tmpTotalTable = presenter.getTournamentTableModel()?.standings?.totalTable
                presenter.getTable(tmpTotalTable)
                tmpTotalTable?.let { adapter.updateData(it) }
            },
            {
                val tmpHomeTable = presenter.getTournamentTableModel()?.standings?.homeTable
                presenter.getTable(tmpHomeTable)
                tmpHomeTable?.let { adapter.updateData(it) }
            },
            {
                val tmpAwayTable = presenter.getTournamentTableModel()?.standings?.awayTable
                presenter.getTable(tmpAwayTable)
                tmpAwayTable?.let { adapter.updateData(it) }
            },
            {
                val tmpLastMatchesTable = presenter.getTournamentTableModel()?.standings?.lastMatchesTable
                presenter.getTable(tmpLastMatchesTable)
                tmpLastMatchesTable?.let { adapter.updateData(it) }
            },
            ArrayList(listOfNotNull(homeTeamId, awayTeamId)))
    }

    override fun getLayoutResource(): Int = R.layout.tournament_table_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No request is sent without a tournament id, and options adds include=team to the
        // request.
        tournamentId?.let { presenter.onSetTournamentTable(it, options) }
        rvTable.addItemDecoration(TournamentTableItemDecoration(1))
        rvTable.layoutManager = LinearLayoutManager(context)
        // With no item animator, switching between tables redraws the rows without animation.
        rvTable.itemAnimator = null
        rvTable.adapter = adapter
        adapter.addProgress()
    }

    override fun onDestroy() {
        // The presenter is disposed when the fragment itself is destroyed, not when only its view
        // is.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onTournamentTable(model: TournamentTableModel) {
        // Only the total table is shown first; if the model has no standings or no total table,
        // the progress row stays visible.
        model.standings?.totalTable?.let {
            adapter.hideProgress()
            adapter.setData(it)
        }
    }

    override fun onConnectionError() {
        adapter.hideProgress()
        // The status layout can be null once the view is gone, and then no error UI is shown.
        ltStatus?.let {
            ltStatus.showConnectionError(ConnectionError.FULL) { _ ->
                tournamentId?.let {
                    ltStatus.hideConnectionError()
                    adapter.addProgress()
                    presenter.onSetTournamentTable(it, options)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val options = hashMapOf(Pair("include", "team"))


}
