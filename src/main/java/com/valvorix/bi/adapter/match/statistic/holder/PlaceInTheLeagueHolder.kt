/*
 * Shows a match's two teams side by side as league-table rows inside an expandable statistic card,
 * with four tabs (overall, home, away, last matches) and a full-table button. bind builds one
 * PlaceAdapter per bind, and each tab click calls changeButtons to restyle the tabs and getStats
 * to rebuild the rows for that slice of the statistics. The two-argument getStats turns a pair of
 * TournamentStatisticModel objects into eight rows in a fixed order, which the grid's span lookup
 * relies on. selectedTab is the only state kept between binds, and it keeps the tab styling in
 * step with the adapter.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.PlaceAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.PlaceInTheLeagueItem
import com.valvorix.bi.holders.BaseStatisticHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.MatchTeamsStatisticModel
import com.valvorix.bi.model.PlaceFlagModel
import com.valvorix.bi.model.PlaceModel
import com.valvorix.bi.model.PlaceNameModel
import com.valvorix.bi.model.TeamPlaceModel
import com.valvorix.bi.model.TournamentStatisticModel
import com.valvorix.bi.repository.impl.TournamentRepositoryImpl
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.multiLet

import org.jetbrains.anko.dip

/**
 * The fullTableListener arguments are, in order, the two tournament names, the home team id, the
 * away team id, the home tournament id and the away tournament id.
 */
class PlaceInTheLeagueHolder(
    view: View,
    callback: ExpandableCallback,
    private val match: MatchModel?,
    private val fullTableListener: ((ArrayList<String?>, String, String, String, String) -> Unit)
) : BaseStatisticHolder(view, callback) {

    private val rvStatistic: RecyclerView = view.findViewById(R.id.rvStatistic)
    private val btnCommon: TextView = view.findViewById(R.id.btnCommon)
    private val btnHome: TextView = view.findViewById(R.id.btnHome)
    private val btnAway: TextView = view.findViewById(R.id.btnAway)
    private val btnLastMatches: TextView = view.findViewById(R.id.btnLastMatches)
    private val btnFullTable: TextView = view.findViewById(R.id.btnFullTable)

    /**
     * Index of the tab styled active; a rebind after another tab was chosen styles overall again.
     */
    private var selectedTab = 0

    fun bind(item: PlaceInTheLeagueItem) {

        val tournamentStatistic = item.matchTeamsStatisticModel

        // Both teams need overall tournament stats, or nothing is bound, so a recycled view keeps
        // the listeners and adapter from its previous bind.
        if (tournamentStatistic.homeTeamStatistic?.tournamentStat == null || tournamentStatistic.awayTeamStatistic?.tournamentStat == null) {
            return
        }

        // Home first, then away, in the same order as the ids passed to fullTableListener.
        val tournamentList = arrayListOf(
            tournamentStatistic.homeTeamStatistic.tournamentStat.tournamentName,
            tournamentStatistic.awayTeamStatistic.tournamentStat.tournamentName
        )

        // A button's index here is the tab code that getStats and changeButtons use: 0 overall, 1
        // home, 2 away, 3 last matches. btnFullTable is left out, so it is never styled as a tab.
        val buttons = arrayListOf(
            btnCommon,
            btnHome,
            btnAway,
            btnLastMatches
        )

        // Every tab listener below captures this adapter and tournamentStatistic, so a click only
        // updates the rows of the current bind.
        val adapter = PlaceAdapter(getStats(tournamentStatistic, 0))

        btnCommon.setOnClickListener {
            changeButtons(buttons, 0)
            adapter.update(getStats(tournamentStatistic, 0))
        }
        btnHome.setOnClickListener {
            changeButtons(buttons, 1)
            adapter.update(getStats(tournamentStatistic, 1))
        }
        btnAway.setOnClickListener {
            changeButtons(buttons, 2)
            adapter.update(getStats(tournamentStatistic, 2))
        }
        btnLastMatches.setOnClickListener {
            changeButtons(buttons, 3)
            adapter.update(getStats(tournamentStatistic, 3))
        }
        btnFullTable.setOnClickListener {
            // The match's team ids and both overall tournament ids go to multiLet with a lambda
            // typed for four non-null Strings, which forwards them with the tournament names.
            multiLet(
                match?.homeTeam?.teamId,
                match?.awayTeam?.teamId,
                tournamentStatistic.homeTeamStatistic.tournamentStat.tournamentId,
                tournamentStatistic.awayTeamStatistic.tournamentStat.tournamentId,
                { homeTeamId: String, awayTeamId: String, homeTournamentId: String, awayTournamentId: String ->
                    fullTableListener.invoke(
                        tournamentList,
                        homeTeamId,
                        awayTeamId,
                        homeTournamentId,
                        awayTournamentId
                    )
                })
        }

        txtName.text = itemView.context.getString(R.string.widget_championship_place)
        // The new adapter starts on overall stats, so the styling must match it. If an earlier
        // bind left tab 2 active, changeButtons dims it and resets selectedTab to 0. Otherwise
        // only the overall button is restyled.
        if (selectedTab != 0) changeButtons(buttons, 0) else setButtonActive(btnCommon)

        val layoutManager = GridLayoutManager(itemView.context, 10)

        // Position 2 is the team-names row in getStats' order and takes 3 of the 10 spans, while
        // every other row takes 1. For example, the flag and place rows at 0 and 1 each take a
        // single span.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 2) {
                    3
                } else {
                    1
                }
            }
        }

        rvStatistic.adapter = adapter
        rvStatistic.layoutManager = layoutManager
        rvStatistic.isNestedScrollingEnabled = false

        // Anko's dip converts the 12 dp divider spacing to pixels for this context's screen
        // density.
        rvStatistic.addItemDecorationOnce { DividerItemDecoration(itemView.context.dip(12)) }
    }

    /**
     * Maps a tab code to the matching pair of home and away stats. For example, 2 reads
     * tournamentStatAway from both teams. Any code outside 0 to 3 gives an empty list.
     */
    private fun getStats(statistic: MatchTeamsStatisticModel, position: Int): ArrayList<Any> {
        return when (position) {
            0 -> {
                getStats(
                    statistic.homeTeamStatistic?.tournamentStat,
                    statistic.awayTeamStatistic?.tournamentStat
                )
            }
            1 -> {
                getStats(
                    statistic.homeTeamStatistic?.tournamentStatHome,
                    statistic.awayTeamStatistic?.tournamentStatHome
                )
            }
            2 -> {
                getStats(
                    statistic.homeTeamStatistic?.tournamentStatAway,
                    statistic.awayTeamStatistic?.tournamentStatAway
                )
            }
            3 -> {
                getStats(
                    statistic.homeTeamStatistic?.tournamentStatLastMatches,
                    statistic.awayTeamStatistic?.tournamentStatLastMatches
                )
            }
            else -> {
                ArrayList()
            }
        }
    }

    /**
     * Returns either no rows or exactly eight, in this order: flags, places, names, then played,
     * won, drawn, lost and points. The list is empty if either side is null or the tournament
     * cache in TournamentRepositoryImpl is still empty.
     */
    private fun getStats(
        homeStatistic: TournamentStatisticModel?,
        awayStatistic: TournamentStatisticModel?
    ): ArrayList<Any> {
        var result = ArrayList<Any>()

        if (homeStatistic == null || awayStatistic == null || TournamentRepositoryImpl.tournamentList.isEmpty())
            return result

        // Takes the first country of the first cached tournament with a matching id. The id is
        // null if no tournament matches or it has no countries, and the flag row is still added.
        val homeCountryId = TournamentRepositoryImpl.tournamentList.firstOrNull { homeStatistic.tournamentId == it.id }?.country?.firstOrNull()?.id
        val awayCountryId = TournamentRepositoryImpl.tournamentList.firstOrNull { awayStatistic.tournamentId == it.id }?.country?.firstOrNull()?.id

        result.add(
            PlaceFlagModel(
                homeCountryId,
                awayCountryId
            )
        )

        result.add(
            TeamPlaceModel(
                homeStatistic.place,
                awayStatistic.place
            )
        )

        // The names come from the match, not from the statistics, so both are null when match is
        // null.
        result.add(
            PlaceNameModel(
                match?.homeTeam?.team?.name,
                match?.awayTeam?.team?.name
            )
        )

        // Each label/home/away row gets its label from a string resource, so it follows the device
        // locale.
        result.add(
            PlaceModel(
                itemView.context.getString(R.string.tournament_played),
                homeStatistic.played,
                awayStatistic.played
            )
        )


        result.add(
            PlaceModel(
                itemView.context.getString(R.string.tournament_won),
                homeStatistic.wins,
                awayStatistic.wins
            )
        )

        result.add(
            PlaceModel(
                itemView.context.getString(R.string.tournament_drawn),
                homeStatistic.draws,
                awayStatistic.draws
            )
        )

        result.add(
            PlaceModel(
                itemView.context.getString(R.string.tournament_lost),
                homeStatistic.defeats,
                awayStatistic.defeats
            )
        )

        result.add(
            PlaceModel(
                itemView.context.getString(R.string.tournament_points),
                homeStatistic.points,
                awayStatistic.points
            )
        )

        return result
    }

    /**
     * Sets the active background drawable and the fixed accent colour.
     */
    private fun setButtonActive(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.small_active_button_shape)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
    }

    private fun setButtonInactive(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.small_inactive_button_shape)
        // The inactive text colour comes from the theme attribute colorSubText rather than a fixed
        // colour resource.
        view.setTextColor(view.context.getColorFromAttribute(R.attr.colorSubText))
    }

    /**
     * Dims every button except the chosen one, then highlights it and records it in selectedTab.
     * position must be a valid index into list; otherwise list[position] throws after the other
     * buttons have already been dimmed.
     */
    private fun changeButtons(list: ArrayList<TextView>, position: Int) {
        val filterList = ArrayList<TextView>()
        list.forEachIndexed { index, textView ->
            if (index != position) {
                filterList.add(textView)
            }
        }
        filterList.forEach { setButtonInactive(it) }
        setButtonActive(list[position])
        selectedTab = position
    }

    companion object

}
