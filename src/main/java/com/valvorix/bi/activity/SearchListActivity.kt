/*
 * Runs a search screen. Typed text waits 750 ms before it is searched, while a submitted query is
 * searched at once; pushPresenter then sends the text to the NewSearchPresenter call that matches
 * searchType. The presenter answers through the NewSearchView callbacks, which pass results, empty
 * states and the loader row to SearchListAdapter. Rows call back into this activity to open a
 * profile or match, switch to a users or teams search, or toggle a subscription. Subscription
 * outcomes arrive through the superclass hooks, which log analytics and post sticky EventBus
 * events for other screens. text and searchType are shared state read on every search, so they
 * must be set before pushPresenter runs.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.SearchListAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.ChangeSubscribeFromAllEvent
import com.valvorix.bi.event.ChangeSubscribeFromLiveEvent
import com.valvorix.bi.event.SearchChangeFavoritesEvent
import com.valvorix.bi.event.UpdateSubscriptionsFragmentEvent
import com.valvorix.bi.event.UpdateTagsFavoriteEvent
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.SearchExtendedModel
import com.valvorix.bi.model.search.SearchMatchModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel
import com.valvorix.bi.presenter.NewSearchPresenter
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.NewSearchView
import kotlinx.android.synthetic.main.activity_search_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class SearchListActivity : SubscribeActivity(), NewSearchView {

    /**
     * These are intent extra keys. ARG_SEARCH_TYPE is read back in getTypeFromIntent, and the
     * others are passed to BettorActivity and MatchActivity.
     */
    companion object {
        private const val ARG_SEARCH_TYPE = "arg_search_type"
        private const val ARG_ID = "id"
        private const val ARG_USER_NAME = "arg_user_name"
        private const val ARG_USER_AVATAR = "arg_user_avatar"
    }

    /**
     * The adapter is built on first access, which is the rvData assignment in onCreate. Each row
     * callback is a method reference into this activity, so changing one of those signatures
     * breaks the adapter wiring.
     */
    private val adapter by lazy { SearchListAdapter(this::openTeamSearch, this::openUserSearch, this::openProfile,
            this::openMatch, this::subscribe, utils) }

    override val layoutResource: Int
        get() = R.layout.activity_search_list

    /**
     * Koin resolves the presenter lazily, with this activity supplied under the key "View", so it
     * can report back through the NewSearchView methods below.
     */
    private val presenter: NewSearchPresenter by inject { mapOf("View" to this) }

    /**
     * Chooses which presenter call pushPresenter makes. It is set from the intent in onCreate and
     * changed by the extended-search and back handlers.
     */
    private lateinit var searchType: SearchTypeEnum

    /**
     * Holds the current query, which every search reads. It starts empty, so the search made at
     * the end of onCreate runs with an empty string.
     */
    var text: String = ""

    /**
     * The no-argument constructor binds to the looper of the thread that constructs the activity,
     * so the delayed search runs there and can touch views.
     */
    val handler: Handler = Handler()

    /**
     * This is the delayed search posted by the query listener. It searches with whatever text
     * holds when it fires, not when it was posted.
     */
    val search = object : Runnable {
        override fun run() {
            ltStatus.hideConnectionError()
            pushPresenter()

            onAnalyticsEvent(Event.SEARCH.applyWithParam(text), screenAnalytics)
        }
    }

    private var fromExtendedSearch: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        searchType = getTypeFromIntent(intent)

        // Set on submit so the text change that follows it does not start a delayed search
        var isSubmit = false

        svSearch.setSearchHint(getString(R.string.search_hint))

        svSearch.setOnSearchListener(object : FloatingSearchView.OnSearchListener {
            override fun onSuggestionClicked(searchSuggestion: SearchSuggestion) {

            }

            // Searches at once, but only when the submitted query differs from text; resubmitting
            // the same query sends no request and no SEARCH_CLICK event.
            override fun onSearchAction(currentQuery: String?) {
                isSubmit = true
                currentQuery?.let {
                    if (text != it) {
                        text = it
                        ltStatus.hideConnectionError()
                        pushPresenter()

                        onAnalyticsEvent(Event.SEARCH_CLICK.applyWithParam(text), screenAnalytics)
                    }
                }
            }

        })

        svSearch.setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
            // Debounce: each change cancels the pending search and reposts it 750 ms later. Typing
            // a, b and c within that time therefore yields one search for "abc", 750 ms after the
            // last key.
            override fun onSearchTextChanged(oldQuery: String?, newQuery: String?) {
                if (!isSubmit) {
                    newQuery?.let {
                        text = newQuery
                    }

                    handler.removeCallbacks(search)
                    handler.postDelayed(search, 750)
                } else {
                    isSubmit = false
                }
            }
        })

        svSearch.setOnHomeActionClickListener(object : FloatingSearchView.OnHomeActionClickListener {
            override fun onHomeClicked() {
                onBackPressed()
            }

        })

        rvData.adapter = adapter
        rvData.layoutManager = LinearLayoutManager(this)

        // The first search uses the intent's type and the still empty text.
        pushPresenter()
    }

    override fun onStart() {
        super.onStart()
        // The activity is registered only while started. Because changeFavorites is sticky, a
        // SearchChangeFavoritesEvent posted while the screen was stopped is delivered at the next
        // onStart.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Pending search is dropped and the presenter is disposed before super.onDestroy.
        handler.removeCallbacks(search)
        presenter.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // After an extended search, back resets to the ALL type and searches again with the same
        // text instead of closing the activity.
        if (fromExtendedSearch) {
            fromExtendedSearch = false

            searchType = SearchTypeEnum.ALL
            pushPresenter()

        } else {
            super.onBackPressed()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun changeFavorites(event: SearchChangeFavoritesEvent) {
        // The sticky event is removed before use, so it is handled once and not redelivered at the
        // next registration.
        EventBus.getDefault().removeStickyEvent(event)

        adapter.updateModel(event.id, event.type)
    }

    private fun getTypeFromIntent(intent: Intent): SearchTypeEnum {
        // A missing extra, or one that is not a SearchTypeEnum, falls back to ALL.
        val model = intent.getSerializableExtra(ARG_SEARCH_TYPE) as? SearchTypeEnum
        return model ?: SearchTypeEnum.ALL
    }

    private fun pushPresenter() {
        when (searchType) {
            SearchTypeEnum.ALL -> presenter.search(text)
            SearchTypeEnum.TEAMS -> presenter.searchTeams(text)
            SearchTypeEnum.USERS -> presenter.searchUsers(text)
            SearchTypeEnum.TOURNAMENTS -> presenter.searchTournaments(text)
        }
    }

    /**
     * Opens the bettor screen with the profile's id, name and avatar under the companion keys.
     */
    fun openProfile(model: SearchProfileModel) {
        startActivity<BettorActivity>(
                ARG_ID to model.id,
                ARG_USER_NAME to model.name,
                ARG_USER_AVATAR to model.avatar
        )
    }

    fun openMatch(model: SearchMatchModel) {
        startActivity<MatchActivity>(
                ARG_ID to model.id
        )
    }

    /**
     * Called from an adapter row. It switches to a users-only search for the current text and sets
     * the flag that lets onBackPressed undo the switch.
     */
    fun openUserSearch() {
        fromExtendedSearch = true

        searchType = SearchTypeEnum.USERS
        pushPresenter()
    }

    /**
     * Works like openUserSearch, but for teams.
     */
    fun openTeamSearch() {
        fromExtendedSearch = true

        searchType = SearchTypeEnum.TEAMS
        pushPresenter()
    }

    /**
     * This is the adapter's toggle callback. With a signed-in user it calls the superclass
     * subscribe or unsubscribe. Without one, no request is made: the row's id and type go to
     * updateModel, a sticky AuthFromEvent carrying this screen's analytics map is left for later
     * subscribers, and AuthActivity opens.
     */
    private fun subscribe(id: String, type: SubscribeEnum, isSubscribe: Boolean) {
        if (App.instance.user != null) {
            if (isSubscribe) {
                subscribe(id = id, type = type)
            } else {
                unsubscribe(id = id, type = type)
            }
        } else {
            adapter.updateModel(id, type)

            EventBus.getDefault().postSticky(AuthFromEvent(screenAnalytics))
            startActivity<AuthActivity>()
        }
    }

    /**
     * Only the first model is read. Each of its four ids is checked on its own, so a model with
     * both matchId and teamId sends two SUBSCRIBE events, each with "1" as the third parameter.
     */
    private fun sendSubscribeAnalytics(models: List<FavoritesModel>) {
        models.firstOrNull()?.let {
            it.matchId?.let {
                onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(it, "match", "1"), screenAnalytics)
            }
        }

        models.firstOrNull()?.let {
            it.teamId?.let {
                onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(it, "team", "1"), screenAnalytics)
            }
        }

        models.firstOrNull()?.let {
            it.tournamentId?.let {
                onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(it, "tournament", "1"), screenAnalytics)
            }
        }

        models.firstOrNull()?.let {
            it.userId?.let {
                onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(it, "user", "1"), screenAnalytics)
            }
        }
    }

    /**
     * Unlike the subscribe path, this reads the first model's id, passes it through
     * removePrefixFromId with the prefix for the type, and logs SUBSCRIBE with "0".
     */
    private fun sendUnsubscribeAnalytics(models: List<FavoritesModel>, type: SubscribeEnum) {
        when (type) {
            SubscribeEnum.MATCH -> {
                models.firstOrNull()?.let {
                    it.id?.let {
                        val id = UtilsFunctions.removePrefixFromId(it, "match-")
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(id, "match", "0"), screenAnalytics)
                    }
                }
            }

            SubscribeEnum.TEAM -> {
                models.firstOrNull()?.let {
                    it.id?.let {
                        val id = UtilsFunctions.removePrefixFromId(it, "team-")
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(id, "team", "0"), screenAnalytics)
                    }
                }
            }

            SubscribeEnum.TOURNAMENTS -> {
                models.firstOrNull()?.let {
                    it.id?.let {
                        val id = UtilsFunctions.removePrefixFromId(it, "tournament-")
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(id, "tournament", "0"), screenAnalytics)
                    }
                }
            }

            SubscribeEnum.USER -> {
                models.firstOrNull()?.let {
                    it.id?.let {
                        val id = UtilsFunctions.removePrefixFromId(it, "user-")
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(id, "user", "0"), screenAnalytics)
                    }
                }

            }
        }
    }

    /**
     * Runs after a subscribe. Analytics are sent first, then sticky events let other screens catch
     * up when they next register; for MATCH, both the live list and the all list get the match id
     * with true.
     */
    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onAddToFavoritesList(view, type, models)

        sendSubscribeAnalytics(models)

        when (type) {
            SubscribeEnum.TEAM,
            SubscribeEnum.TOURNAMENTS -> {
                EventBus.getDefault().postSticky(UpdateTagsFavoriteEvent())
            }

            SubscribeEnum.MATCH -> {
                models.firstOrNull()?.let {
                    it.matchId?.let {
                        EventBus.getDefault().postSticky(ChangeSubscribeFromLiveEvent(MatchModel(it), true))
                        EventBus.getDefault().postSticky(ChangeSubscribeFromAllEvent(it, true))
                    }
                }
            }

            SubscribeEnum.USER -> {
                EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
            }
        }
    }

    /**
     * Mirrors onAddToFavoritesList with false. Here the match id comes from the model's id after
     * removePrefixFromId with "match-", not from matchId.
     */
    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onRemoveFromFavoritesList(view, type, models)

        sendUnsubscribeAnalytics(models, type)

        when (type) {
            SubscribeEnum.TEAM,
            SubscribeEnum.TOURNAMENTS -> {
                EventBus.getDefault().postSticky(UpdateTagsFavoriteEvent())
            }

            SubscribeEnum.MATCH -> {
                if (type == SubscribeEnum.MATCH) {
                    models.firstOrNull()?.let {
                        it.id?.let {
                            val id = UtilsFunctions.removePrefixFromId(it, "match-")

                            EventBus.getDefault().postSticky(ChangeSubscribeFromLiveEvent(MatchModel(id), false))
                            EventBus.getDefault().postSticky(ChangeSubscribeFromAllEvent(id, false))
                        }
                    }
                }
            }

            SubscribeEnum.USER -> {
                EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
            }
        }
    }

    /**
     * After a failed subscription change, the row for this id and type goes back through
     * updateModel, as in the signed-out path of subscribe.
     */
    override fun onChangeFavoritesConnectionError(view: View?, type: SubscribeEnum, id: String) {
        super.onChangeFavoritesConnectionError(view, type, id)
        adapter.updateModel(id, type)
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    /**
     * Always returns SEARCH_ALL, whatever searchType is, so every event from this screen carries
     * the same screen map.
     */
    override fun getScreenAnalytics(): Map<String, Any> =
            Screen.SEARCH_ALL.apply()

    /**
     * Presenter results go straight to the adapter; this activity keeps no copy of them.
     */
    override fun onExtendedSearch(model: SearchExtendedModel) {
        adapter.addExtendedModel(model)
    }

    override fun onSearchUsers(list: List<SearchProfileModel>) {
        adapter.addUsers(list)
    }

    override fun onSearchTeams(list: List<SearchTeamModel>) {
        adapter.addTeams(list)
    }

    override fun onSearchTournaments(list: List<SearchTournamentModel>) {
        adapter.addTournaments(list)
    }

    /**
     * The empty-result callbacks pass the presenter's fallback model or list to the adapter, and
     * either may be null.
     */
    override fun onEmptySearch(model: SearchExtendedModel?) {
        adapter.showEmptyWithDefaultSearch(model)
    }

    override fun onEmptyTeamsSearch(models: List<SearchTeamModel>?) {
        adapter.showEmptyWithDefaultSearchTeams(models)
    }

    override fun onEmptyUsersSearch(models: List<SearchProfileModel>?) {
        adapter.showEmptyWithDefaultSearchUsers(models)
    }

    override fun onEmptyTournamentsSearch(models: List<SearchTournamentModel>?) {
        adapter.showEmptyWithDefaultSearchTournaments(models)
    }

    /**
     * Progress appears as a loader row inside the list rather than as a separate view.
     */
    override fun showProgress() {
        adapter.addLoader()
    }

    override fun hideProgress() {
        adapter.removeLoader()
    }

    /**
     * The retry button logs a REFRESH event with "button", hides the error, and reruns
     * pushPresenter with the current type and text.
     */
    override fun onSearchError() {
        ltStatus.showConnectionError(ConnectionError.FULL, View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
            ltStatus.hideConnectionError()
            pushPresenter()
        })
    }

}
