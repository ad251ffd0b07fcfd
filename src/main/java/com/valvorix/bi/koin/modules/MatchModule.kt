/*
 * Registers with Koin how to build the four match presenters, each in its own named context. Each
 * presenter gets its repositories from the container and its view from the caller, who must pass
 * it under the parameter key "View" when asking for the presenter.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.HistoryMatchListPresenterImpl
import com.valvorix.bi.presenter.impl.MatchListWithTournamentPresenterImpl
import com.valvorix.bi.presenter.impl.MatchPresenterImpl
import com.valvorix.bi.presenter.impl.MatchWidthTeamStatisticsPresenterImpl
import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.repository.TournamentRepository
import com.valvorix.bi.view.GlobalMatchListView
import com.valvorix.bi.view.HistoryMatchListView
import com.valvorix.bi.view.MatchView
import com.valvorix.bi.view.MatchWidthTeamStatisticsView
import org.koin.dsl.context.Context
import org.koin.dsl.module.applicationContext

val matchModule: () -> Context =
    applicationContext {

        // The context name groups this definition apart from the other match screens, so each
        // group can be looked up or released on its own.
        context("match_context") {
            // factory builds a new presenter on every request instead of sharing one, so each
            // presenter stays bound to the view it was given.
            factory { params ->
                MatchListWithTournamentPresenterImpl(
                    matchRepository = get<MatchRepository>(),
                    tournamentRepository = get<TournamentRepository>(),
                    view = params.get<GlobalMatchListView>("View")
                )
            }
        }

        context("match_info_context") {
            factory { params ->
                MatchPresenterImpl(
                    repository = get<MatchRepository>(),
                    view = params.get<MatchView>("View")
                )
            }
        }

        context("match_history_context") {
            factory { params ->
                HistoryMatchListPresenterImpl(
                    repository = get<MatchRepository>(),
                    view = params.get<HistoryMatchListView>("View")
                )
            }
        }

        // Like the info and history presenters, this one needs only the match repository, unlike
        // the list presenter above, which also needs tournaments.
        context("match_statistic_context") {
            factory { params ->
                MatchWidthTeamStatisticsPresenterImpl(
                    repository = get<MatchRepository>(),
                    view = params.get<MatchWidthTeamStatisticsView>("View")
                )
            }
        }

    }
