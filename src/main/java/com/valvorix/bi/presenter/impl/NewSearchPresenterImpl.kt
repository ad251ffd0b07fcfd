/*
 * Drives the search screen by pairing each of four searches with a repository call and a set of
 * view callbacks. Each search shows progress, subscribes to its repository stream, hides progress
 * on success or error, and passes the result to the view. Four nullable fields keep the first
 * result fetched with the default query, one per search kind, and this class never clears them.
 * When a later search comes back empty, the view gets that kept result, or null if none was stored
 * yet. Errors are logged under the "AppError" tag and reported through onSearchError with no
 * detail.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.model.SearchExtendedModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel
import com.valvorix.bi.presenter.NewSearchPresenter
import com.valvorix.bi.repository.SearchRepository
import com.valvorix.bi.view.NewSearchView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class NewSearchPresenterImpl(private val repository: SearchRepository,
                             private val view: NewSearchView) : NewSearchPresenter {
    override val disposables = CompositeDisposable()

    /**
     * Holds the first extended result fetched with the default query; it stays null until such a
     * search succeeds.
     */
    private var firstSearchExtendedQuery: SearchExtendedModel? = null
    /**
     * These three fields do the same for the tournament, team and user searches, each filled only
     * by its own method.
     */
    private var firstSearchTournamentsQuery: List<SearchTournamentModel>? = null
    private var firstSearchTeamsQuery: List<SearchTeamModel>? = null
    private var firstSearchUsersQuery: List<SearchProfileModel>? = null


    /**
     * The four counts go to the repository unchanged, and the reply carries all four result lists
     * at once.
     */
    override fun search(query: String, users: Int, teams: Int, matches: Int, tournaments: Int) {
        launch {
            view.showProgress()
            repository.search(query, users, teams, matches, tournaments)
                    .subscribe(
                            { searchExtendedModel ->
                                view.hideProgress()
                                // Caching runs before the emptiness check, so if the default query
                                // itself finds nothing, that empty model is stored and then handed
                                // to onEmptySearch.
                                if (checkDefaultSearchQuery(firstSearchExtendedQuery, query)) {
                                    firstSearchExtendedQuery = searchExtendedModel
                                }
                                // The search counts as empty only when all four lists are empty;
                                // one non-empty list sends the whole model to onExtendedSearch.
                                if (searchExtendedModel.matches.isEmpty() &&
                                        searchExtendedModel.teams.isEmpty() &&
                                        searchExtendedModel.tournaments.isEmpty() &&
                                        searchExtendedModel.users.isEmpty()) {
                                    // Passes the kept default result, or null if no default search
                                    // has succeeded yet.
                                    view.onEmptySearch(firstSearchExtendedQuery)
                                } else {
                                    view.onExtendedSearch(searchExtendedModel)
                                }
                            },
                            { error ->
                                view.hideProgress()
                                // The full stack trace goes to the log, while the view only gets a
                                // generic error callback.
                                Log.e("AppError", Log.getStackTraceString(error))
                                view.onSearchError()
                            })
        }
    }

    override fun searchTeams(query: String, first: Int) {
        launch {
            view.showProgress()
            repository.searchTeams(query, first)
                    .subscribe(
                            { teams ->
                                view.hideProgress()
                                // Once this field is set, later default queries never overwrite
                                // it, even if the stored list was empty.
                                if (checkDefaultSearchQuery(firstSearchTeamsQuery, query)) {
                                    firstSearchTeamsQuery = teams
                                }
                                // A null list and an empty list both take the empty path.
                                if (teams.isNullOrEmpty()) {
                                    view.onEmptyTeamsSearch(firstSearchTeamsQuery)
                                } else {
                                    view.onSearchTeams(teams)
                                }
                            },
                            { error ->
                                view.hideProgress()
                                Log.e("AppError", Log.getStackTraceString(error))
                                view.onSearchError()
                            })
        }
    }

    override fun searchTournaments(query: String, first: Int) {
        launch {
            view.showProgress()
            repository.searchTournaments(query, first)
                    .subscribe(
                            { tournaments ->
                                view.hideProgress()
                                if (checkDefaultSearchQuery(firstSearchTournamentsQuery, query)) {
                                    firstSearchTournamentsQuery = tournaments
                                }
                                // Works like the team search, with the stored default tournament
                                // list as the fallback.
                                if (tournaments.isNullOrEmpty()) {
                                    view.onEmptyTournamentsSearch(firstSearchTournamentsQuery)
                                } else {
                                    view.onSearchTournaments(tournaments)
                                }
                            },
                            { error ->
                                view.hideProgress()
                                Log.e("AppError", Log.getStackTraceString(error))
                                view.onSearchError()
                            })
        }
    }

    override fun searchUsers(query: String, first: Int) {
        launch {
            view.showProgress()
            repository.searchUsers(query, first)
                    .subscribe(
                            { users ->
                                view.hideProgress()
                                if (checkDefaultSearchQuery(firstSearchUsersQuery, query)) {
                                    firstSearchUsersQuery = users
                                }
                                // Works like the team search, with the stored default user list as
                                // the fallback.
                                if (users.isNullOrEmpty()) {
                                    view.onEmptyUsersSearch(firstSearchUsersQuery)
                                } else {
                                    view.onSearchUsers(users)
                                }
                            },
                            { error ->
                                view.hideProgress()
                                Log.e("AppError", Log.getStackTraceString(error))
                                view.onSearchError()
                            })
        }
    }

    // True when nothing is cached yet and the query is empty, so the result can serve as the default one
    private fun checkDefaultSearchQuery(defaultList: Any?, query: String): Boolean{
       // The parameter is typed Any? so one helper serves the model and all three list types. Only
       // nullness is checked, not emptiness, so a stored empty list still counts as set.
       return defaultList == null &&  query == ""
    }
}
