/*
 * Base fragment that lets a screen follow or unfollow teams, users, matches and tournaments, and
 * answers whether an item is followed. subscribe and unsubscribe pass a FavoritesBody to the
 * injected presenter. The presenter reports back through the ChangeFavoritesView callbacks, which
 * set the view's activated state and update the id lists and JSON list kept on utils. The
 * is-subscribed checks read those same lists, so their answers only change once a callback has
 * run. Adding without a signed-in user posts a sticky event and opens AuthActivity instead.
 */
package com.valvorix.bi.fragment

import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.data.body.FavoritesBody
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.presenter.impl.ChangeFavoritesPresenterImpl
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.ChangeFavoritesView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

abstract class SubscribeFragment : BaseFragment(), ChangeFavoritesView {

    protected val gson: Gson by inject()
    /**
     * Koin builds the presenter lazily and passes this fragment as its "View" parameter, so
     * callbacks return to this class.
     */
    private val changeFavoritesPresenter: ChangeFavoritesPresenterImpl by inject { mapOf("View" to this) }

    /**
     * Empty hook that subclasses may override.
     */
    open fun onAnalyticsScreen() {}

    override fun onDestroy() {
        // The presenter is released before the base class tears down.
        changeFavoritesPresenter.dispose()
        super.onDestroy()
    }

    /**
     * Without a user in App.instance, no request is sent. The position of the id inside
     * FavoritesBody marks the kind: second argument for TEAM, third for TOURNAMENTS, fourth for
     * USER and fifth for MATCH.
     */
    fun subscribe(view: View, id: String, type: SubscribeEnum) {
        if (!isAuth()) {
            onAuthError(view)
            return
        }
        when (type) {
            SubscribeEnum.TEAM -> {
                changeFavoritesPresenter.addFavorites(id, view, type, FavoritesBody(null, id, null, null, null))
            }
            SubscribeEnum.USER -> {
                changeFavoritesPresenter.addFavorites(id, view, type, FavoritesBody(null, null, null, id, null))
            }
            SubscribeEnum.MATCH -> {
                changeFavoritesPresenter.addFavorites(id, view, type, FavoritesBody(null, null, null, null, id))
            }
            SubscribeEnum.TOURNAMENTS -> {
                changeFavoritesPresenter.addFavorites(id, view, type, FavoritesBody(null, null, id, null, null))
            }
        }
    }

    /**
     * No sign-in check is done here. The id goes in the first FavoritesBody argument with a kind
     * prefix added, and onRemoveFromFavoritesList strips that same prefix.
     */
    fun unsubscribe(view: View, id: String, type: SubscribeEnum) {
        when (type) {
            SubscribeEnum.TEAM -> {
                changeFavoritesPresenter.removeFavorites(id, view, type, FavoritesBody(UtilsFunctions.addPrefixToId(id, "team-"), null, null, null, null))
            }
            SubscribeEnum.USER -> {
                changeFavoritesPresenter.removeFavorites(id, view, type, FavoritesBody(UtilsFunctions.addPrefixToId(id, "user-"), null, null, null, null))
            }
            SubscribeEnum.MATCH -> {
                changeFavoritesPresenter.removeFavorites(id, view, type, FavoritesBody(UtilsFunctions.addPrefixToId(id, "match-"), null, null, null, null))
            }
            SubscribeEnum.TOURNAMENTS -> {
                changeFavoritesPresenter.removeFavorites(id, view, type, FavoritesBody(UtilsFunctions.addPrefixToId(id, "tournament-"), null, null, null, null))
            }
        }
    }

    override fun onInnerError(view: View?) {
        // This inverts the view's current activated state. If view is null, the safe-call
        // assignment skips its right side, so the !! is never evaluated.
        view?.isActivated = !view?.isActivated!!
        Toast.makeText(requireActivity(), R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only the first model is used, and first() throws if models is empty. Each kind's id is
     * appended without a duplicate check.
     */
    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        view?.isActivated = true

        when(type) {
            SubscribeEnum.TEAM -> {
                utils.newSubscribeTeamList = utils.newSubscribeTeamList.apply {
                    models.first().teamId?.let { this.add(it) }
                }
            }
            SubscribeEnum.USER -> {
                utils.newSubscribeUsersList = utils.newSubscribeUsersList.apply {
                    models.first().userId?.let { this.add(it) }
                }
            }
            SubscribeEnum.MATCH -> {
                utils.newSubscribeMatchesList = utils.newSubscribeMatchesList.apply {
                    models.first().matchId?.let { this.add(it) }
                }
            }
            SubscribeEnum.TOURNAMENTS -> {
                utils.newSubscribeTournamentsList = utils.newSubscribeTournamentsList.apply {
                    models.first().tournamentId?.let { this.add(it) }
                }
            }
        }

        // The model is stored as its Gson JSON string, and removal later matches that exact
        // string.
        utils.newFavoritesList = utils.newFavoritesList.apply {
            add(gson.toJson(models.first()))
        }
    }

    /**
     * Here the model's id field carries the prefixed form, so the prefix is stripped before the
     * plain id is removed from its list.
     */
    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        view?.isActivated = false
        
        when(type) {
            SubscribeEnum.TEAM -> {
                utils.newSubscribeTeamList = utils.newSubscribeTeamList.apply {
                    models.first().id?.let { this.remove(UtilsFunctions.removePrefixFromId(it, "team-")) }
                }
            }
            SubscribeEnum.USER -> {
                utils.newSubscribeUsersList = utils.newSubscribeUsersList.apply {
                    models.first().id?.let { this.remove(UtilsFunctions.removePrefixFromId(it, "user-")) }
                }
            }
            SubscribeEnum.MATCH -> {
                utils.newSubscribeMatchesList = utils.newSubscribeMatchesList.apply {
                    models.first().id?.let { this.remove(UtilsFunctions.removePrefixFromId(it, "match-")) }
                }
            }
            SubscribeEnum.TOURNAMENTS -> {
                utils.newSubscribeTournamentsList = utils.newSubscribeTournamentsList.apply {
                    models.first().id?.let { this.remove(UtilsFunctions.removePrefixFromId(it, "tournament-")) }
                }
            }
        }

        // This removes the JSON entry only if the model serializes to exactly the string that was
        // stored when it was added.
        if (utils.newFavoritesList.contains(gson.toJson(models.first()))) {
            utils.newFavoritesList = utils.newFavoritesList.apply { this.remove(gson.toJson(models.first())) }
        }
    }

    override fun onChangeFavoritesConnectionError(view: View?, type: SubscribeEnum, id: String) {
        view?.isActivated = !view?.isActivated!!
        Toast.makeText(requireActivity(), R.string.connection_error_snackbar, Toast.LENGTH_SHORT).show()
    }

    fun isSubscribeMatch(matchId: String?, teamId1: String?, teamId2: String?): Boolean {
        // An exception overrides every other rule. For example, match "m1" with team1 followed
        // counts as followed, but once "m1" is in the exceptions list it does not. Otherwise the
        // match counts as followed if it is followed directly or through either team.
        return !utils.newSubscribeExceptionsList.contains(matchId) && (utils.newSubscribeMatchesList.contains(matchId) || utils.newSubscribeTeamList.contains(teamId1) || utils.newSubscribeTeamList.contains(teamId2))
    }

    fun isSubscribeMatchWithOutExceptions(matchId: String?, teamId1: String?, teamId2: String?): Boolean {
        // Same rule as isSubscribeMatch, but the exceptions list is not consulted.
        return utils.newSubscribeMatchesList.contains(matchId) || utils.newSubscribeTeamList.contains(teamId1) || utils.newSubscribeTeamList.contains(teamId2)
    }

    fun isSubscribeOneOfTeams(teamId1: String?, teamId2: String?): Boolean {
        return utils.newSubscribeTeamList.contains(teamId1) || utils.newSubscribeTeamList.contains(teamId2)
    }

    open fun addException(matchId: String) {
        // The contains check keeps each match id in the exceptions list at most once.
        if (!utils.newSubscribeExceptionsList.contains(matchId)) {
            utils.newSubscribeExceptionsList = utils.newSubscribeExceptionsList.apply { this.add(matchId) }
        }
    }

    open fun removeException(matchId: String) {
        if (utils.newSubscribeExceptionsList.contains(matchId)) {
            utils.newSubscribeExceptionsList = utils.newSubscribeExceptionsList.apply { this.remove(matchId) }
        }
    }

    fun isSubscribeTeam(teamId: String?): Boolean {
        return utils.newSubscribeTeamList.contains(teamId)
    }

    fun isSubscribeUser(userId: String?): Boolean {
        return utils.newSubscribeUsersList.contains(userId)
    }

    fun isSubscribeTournament(tournamentId: String?): Boolean {
        return utils.newSubscribeTournamentsList.contains(tournamentId)
    }

    private fun isAuth(): Boolean {
        return App.instance.user != null
    }

    open fun onAuthError(view: View?) {
        view?.isActivated = !view?.isActivated!!
        // postSticky keeps the event held by EventBus, so a subscriber that registers later, such
        // as the opened auth screen, still receives it.
        EventBus.getDefault().postSticky(AuthFromEvent(getScreenAnalytics()))
        requireActivity().startActivity<AuthActivity>()
    }
}
