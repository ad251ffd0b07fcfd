/*
 * Shows the signed-in user's favorites in a list, loading them through a presenter that calls back
 * into this activity as its view. onCreate sets up the toolbar and the RecyclerView, then asks the
 * presenter for the current user's favorites. Results, progress and failures come back through the
 * FavoritesListView callbacks, and the adapter's callbacks open search or match screens or
 * unsubscribe an item. While the activity is started, a sticky bus event triggers a reload, and
 * the presenter is disposed on destroy.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.favorites.FavoritesListAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.UpdateTagsFavoriteEvent
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.presenter.FavoritesListPresenter
import com.valvorix.bi.ui.layout.StatusLayout
import com.valvorix.bi.view.FavoritesListView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class FavoritesActivity : SubscribeActivity(), FavoritesListView {
    override val layoutResource = R.layout.activity_favorites

    /**
     * Koin hands the presenter this activity under the "View" key, so the presenter's callbacks
     * land on the overrides below.
     */
    private val presenter by inject<FavoritesListPresenter> { mapOf("View" to this) }
    private val adapter by lazy {
        FavoritesListAdapter(
                this::startSearchActivity,
                this::removeFavorites,
                this::startMatchActivity
        )
    }

    /**
     * The same map is passed on every fetch: the first load, the retry and the event-driven
     * reload.
     */
    private val option = hashMapOf("include" to "team,tournament,user,match,match.team")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(findViewById<Toolbar>(R.id.toolbar)) {
            title = getString(R.string.profile_favorites)
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { onBackPressed() }
        }
        findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(this@FavoritesActivity)
        findViewById<RecyclerView>(R.id.rvData).adapter = adapter


        presenter.getFavoritesList(id, option)
    }

    override fun onStart() {
        super.onStart()
        // Because the subscriber is sticky, registering here delivers an UpdateTagsFavoriteEvent
        // that was posted while the activity was stopped.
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
        // The presenter is disposed before super.onDestroy so it stops working on behalf of a
        // destroyed view.
        presenter.dispose()
        super.onDestroy()
    }


    override fun onFavoritesList(models: List<FavoritesModel>) {
        adapter.addItems(models)
    }

    override fun onFavoritesListError() {
        // The retry handler logs the refresh, hides the error and repeats the same fetch.
        findViewById<StatusLayout>(R.id.ltStatus).showConnectionError(ConnectionError.FULL, View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
            findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()

            presenter.getFavoritesList(id, option)
        })
    }


    override fun showProgress() {
        adapter.showProgress()
    }

    override fun hideProgress() {
        adapter.hideProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateTagsEvent(event: UpdateTagsFavoriteEvent) {
        // Without removing the sticky event, the next onStart would receive it again and trigger
        // another reload.
        EventBus.getDefault().removeStickyEvent(event)
        presenter.getFavoritesList(id, option)
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun getScreenAnalytics() = Screen.PROFILE.applyWithBiParams("type", "favorites")

    /**
     * Falls back to an empty string when no user is signed in, and that empty id is still passed
     * to the presenter.
     */
    private val id
        get() = App.instance.user?.userId ?: ""

    fun startSearchActivity(ste: SearchTypeEnum) {
        startActivity<SearchListActivity>("arg_search_type" to ste)
    }

    fun startMatchActivity(model: MatchModel) {
        startActivity<MatchActivity>("match" to model)
    }

    /**
     * The when must cover every FavoritesType because it is used as an argument value. Each type
     * maps to its SubscribeEnum counterpart, for example TOURNAMENT to TOURNAMENTS.
     */
    fun removeFavorites(itemId: String, type: FavoritesType) {
        // first parameter of unsubscribe is left at its default
        unsubscribe(id = itemId, type = when (type) {
            FavoritesType.TOURNAMENT -> SubscribeEnum.TOURNAMENTS
            FavoritesType.TEAM -> SubscribeEnum.TEAM
            FavoritesType.MATCH -> SubscribeEnum.MATCH
        })
    }
}
