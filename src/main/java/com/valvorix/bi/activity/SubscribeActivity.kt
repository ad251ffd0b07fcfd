/*
 * Base activity that turns follow and unfollow actions for teams, users, matches and tournaments
 * into favorites requests on an injected presenter, then mirrors the results into the id lists and
 * serialized favorites list held by `utils`. subscribe and unsubscribe build a FavoritesBody for
 * each type. The presenter answers through the ChangeFavoritesView callbacks below, which set the
 * item view's activated flag and add or remove ids. Match checks combine followed matches,
 * followed teams and a per-match exception list. initAutoSubscribe reads a remote config JSON and
 * follows the listed users for the current language.
 */
package com.valvorix.bi.activity

import android.view.View
import android.widget.Toast

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.data.body.FavoritesBody
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.InitSubscribesLocalesModel
import com.valvorix.bi.presenter.impl.ChangeFavoritesPresenterImpl
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.ChangeFavoritesView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

abstract class SubscribeActivity : BaseActivity(), ChangeFavoritesView {
    //region Inject
    protected val gson: Gson by inject()
    /**
     * The presenter is built with this activity as its "View", so its results come back through
     * the ChangeFavoritesView overrides in this class.
     */
    private val changeFavoritesPresenter: ChangeFavoritesPresenterImpl by inject { mapOf(Pair("View", this)) }
    //endregion

    override fun onDestroy() {
        // The presenter holds this activity as its view, so it is disposed while the activity is
        // still intact, before the base class tears it down.
        changeFavoritesPresenter.dispose()
        super.onDestroy()
    }

    /**
     * Without a logged-in user no request is made and onAuthError runs instead. Otherwise only the
     * field matching the type is set; for example, TEAM with id "42" sends FavoritesBody(teamId =
     * "42").
     */
    fun subscribe(itemView: View? = null, id: String, type: SubscribeEnum) {
        if (!isAuth()) {
            onAuthError(itemView)
            return
        }

        when (type) {
            SubscribeEnum.TEAM -> changeFavoritesPresenter.addFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(teamId = id))
            SubscribeEnum.USER -> changeFavoritesPresenter.addFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(userId = id))
            SubscribeEnum.MATCH -> changeFavoritesPresenter.addFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(matchId = id))
            SubscribeEnum.TOURNAMENTS -> changeFavoritesPresenter.addFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(tournamentId = id))
        }
    }

    /**
     * There is no auth check here. Removal is keyed by the body's id field, which is the raw id
     * passed through addPrefixToId with a type prefix such as "team-".
     */
    fun unsubscribe(itemView: View? = null, id: String, type: SubscribeEnum) {
        when (type) {
            SubscribeEnum.TEAM -> changeFavoritesPresenter.removeFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(id = UtilsFunctions.addPrefixToId(id, "team-")))
            SubscribeEnum.USER -> changeFavoritesPresenter.removeFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(id = UtilsFunctions.addPrefixToId(id, "user-")))
            SubscribeEnum.MATCH -> changeFavoritesPresenter.removeFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(id = UtilsFunctions.addPrefixToId(id, "match-")))
            SubscribeEnum.TOURNAMENTS -> changeFavoritesPresenter.removeFavorites(id,
                    itemView,
                    type,
                    FavoritesBody(id = UtilsFunctions.addPrefixToId(id, "tournament-")))
        }
    }

    //region ChangeFavoritesView
    override fun onInnerError(view: View?) {
        // Both error callbacks invert the view's activated flag, while the success callbacks set
        // it to a fixed value.
        view?.run { isActivated = !isActivated }
        Toast.makeText(this@SubscribeActivity, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        view?.run { isActivated = true }
        when (type) {
            SubscribeEnum.TEAM -> {
                // Only the first model is read, and first() throws on an empty list. A null teamId
                // adds nothing. The same list is assigned back after the mutation, so the property
                // setter on utils still runs.
                utils.newSubscribeTeamList = utils.newSubscribeTeamList.apply { models.first().teamId?.let { add(it) } }
            }

            SubscribeEnum.USER -> {
                utils.newSubscribeUsersList = utils.newSubscribeUsersList.apply { models.first().userId?.let { add(it) } }
            }

            SubscribeEnum.MATCH -> {
                utils.newSubscribeMatchesList = utils.newSubscribeMatchesList.apply { models.first().matchId?.let { add(it) } }
            }

            SubscribeEnum.TOURNAMENTS -> {
                utils.newSubscribeTournamentsList = utils.newSubscribeTournamentsList.apply { models.first().tournamentId?.let { add(it) } }
            }
        }

        // The first model's Gson JSON is appended even when its type-specific id was null.
        utils.newFavoritesList = utils.newFavoritesList.apply { add(gson.toJson(models.first())) }
    }

    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        view?.run { isActivated = false }
        when (type) {
            SubscribeEnum.TEAM -> {
                // The model's id is stripped of the same prefix that unsubscribe added, so the
                // plain id can be removed from the list.
                utils.newSubscribeTeamList = utils.newSubscribeTeamList.apply { models.first().id?.let { remove(UtilsFunctions.removePrefixFromId(it, "team-")) } }
            }

            SubscribeEnum.USER -> {
                utils.newSubscribeUsersList = utils.newSubscribeUsersList.apply { models.first().id?.let { remove(UtilsFunctions.removePrefixFromId(it, "user-")) } }
            }

            SubscribeEnum.MATCH -> {
                utils.newSubscribeMatchesList = utils.newSubscribeMatchesList.apply { models.first().id?.let { remove(UtilsFunctions.removePrefixFromId(it, "match-")) } }
            }

            SubscribeEnum.TOURNAMENTS -> {
                utils.newSubscribeTournamentsList = utils.newSubscribeTournamentsList.apply { models.first().id?.let { remove(UtilsFunctions.removePrefixFromId(it, "tournament-")) } }
            }
        }

        // The match is made on the whole JSON string, so removal works only if the model
        // serializes to exactly the string stored when it was added.
        if (utils.newFavoritesList.contains(gson.toJson(models.first()))) {
            utils.newFavoritesList = utils.newFavoritesList.apply { remove(gson.toJson(models.first())) }
        }
    }

    /**
     * A connection error gets the same handling as an inner error.
     */
    override fun onChangeFavoritesConnectionError(view: View?, type: SubscribeEnum, id: String) {
        view?.run { isActivated = !isActivated }
        Toast.makeText(this@SubscribeActivity, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region EXCEPTIONS & AUTO SUBSCRIBE
    fun isSubscribeOneOfTeams(teamHomeId: String?, teamGuestId: String?): Boolean {
        // Either team being followed is enough. A null id is looked up as it is.
        return utils.newSubscribeTeamList.contains(teamHomeId) || utils.newSubscribeTeamList.contains(teamGuestId)
    }

    fun isSubscribeMatch(match: String?, teamHomeId: String?, teamGuestId: String?): Boolean {
        // An exception entry overrides everything, so a match in that list reports false even when
        // one of its teams is followed.
        return if (utils.newSubscribeExceptionsList.contains(match)) {
            false
        } else {
            utils.newSubscribeMatchesList.contains(match) || utils.newSubscribeTeamList.contains(teamHomeId) || utils.newSubscribeTeamList.contains(teamGuestId)
        }
    }

    /**
     * The guard keeps at most one entry per match id, and the list is only reassigned when it
     * actually changes.
     */
    open fun addException(matchId: String) {
        if (!utils.newSubscribeExceptionsList.contains(matchId)) {
            utils.newSubscribeExceptionsList = utils.newSubscribeExceptionsList.apply { add(matchId) }
        }
    }

    open fun removeException(matchId: String) {
        if (utils.newSubscribeExceptionsList.contains(matchId)) {
            utils.newSubscribeExceptionsList = utils.newSubscribeExceptionsList.apply { remove(matchId) }
        }
    }

    private fun isAuth(): Boolean {
        return App.instance.user != null
    }

    open fun onAuthError(view: View?) {
        view?.run { isActivated = !isActivated }
        // The event is posted sticky, so a subscriber that registers later, after AuthActivity
        // starts, still receives it.
        EventBus.getDefault().postSticky(AuthFromEvent(getScreenAnalytics()))
        startActivity<AuthActivity>()
    }

    // Returns null when the remote config holds no model
    fun initAutoSubscribe(): Unit? {
        return try {
            // The JSON comes from the remote config key named by a string resource. If Gson yields
            // null, the let chain ends and the function returns null.
            FirebaseRemoteConfig.getInstance().getString(getString(R.string.ab_auto_subscribe_locales)).let { json ->
                gson.fromJson(json, InitSubscribesLocalesModel::class.java)?.let { model ->
                    utils.autoSubscribeGroup = model.group
                    // A device language of "ru" selects idsRu. Every other language selects idsEn.
                    if (LocaleUtils.getLanguage() == "ru") {
                        model.idsRu.forEach {
                            // Parsing through Int normalizes the id, so "007" is sent as "7". No
                            // view is passed, so the callbacks only update the lists.
                            subscribe(id = it.toInt().toString(), type = SubscribeEnum.USER)
                        }
                    } else {
                        model.idsEn.forEach {
                            subscribe(id = it.toInt().toString(), type = SubscribeEnum.USER)
                        }
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Malformed JSON returns Unit, which callers can tell apart from the null returned
            // when no model is produced.
            Unit
        }
    }
    //endregion
}
