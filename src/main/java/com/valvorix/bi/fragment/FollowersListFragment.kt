/*
 * Shows a paged list of a user's followers or of the users they follow, for the id passed in
 * arguments or else the signed-in user, with the "mode" argument choosing which presenter call is
 * made. The fragment fills a shared query map and asks the presenter for a page. The presenter
 * answers through the FollowersListView callbacks, which remove the loader row and then append
 * data, show an empty state or show a retry view. Scrolling sets an "offset" and loads the next
 * page, while pull-to-refresh drops the offset and starts over. Follow toggles use the inherited
 * subscribe and unsubscribe, and a sticky EventBus event reloads the list while the fragment is
 * started.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.adapter.FollowersListAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.UpdateFollowedListEvent
import com.valvorix.bi.event.UpdateSubscriptionsFragmentEvent
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.presenter.impl.FollowersListPresenterImpl
import com.valvorix.bi.ui.decoration.FollowerItemDecoration
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.FollowersListView

import kotlinx.android.synthetic.main.fragment_followers.*

import org.koin.android.ext.android.inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.startActivity

class FollowersListFragment : SubscribeFragment(), FollowersListView {
    override fun getLayoutResource() = R.layout.fragment_followers

    /**
     * Koin passes this fragment to the presenter under the "View" key, so presenter results come
     * back through this class's view callbacks.
     */
    val presenter: FollowersListPresenterImpl by inject { hashMapOf("View" to this) }

    private val llManager = LinearLayoutManager(context)

    /**
     * This map is shared by every request: paging adds "offset", refresh removes it, and followed
     * mode adds "type", which then stays for later loads.
     */
    private val option = hashMapOf("include" to "user", "count" to "20")

    private var userId: String? = null
    private var mode: String? = null

    /**
     * The first lambda opens the tapped user's profile only when the favorite has a user. The
     * second follows or unfollows, then posts a sticky event so a subscriptions screen can still
     * receive it if it registers later.
     */
    val adapter: FollowersListAdapter by lazy {
        FollowersListAdapter(utils, { favorite: FavoritesModel ->
            favorite.user?.let {
                requireActivity().startActivity<BettorActivity>("id" to it.id, "arg_user_name" to it.name, "arg_user_avatar" to it.avatar)
            }
        }, { id: String, isFollowed: Boolean ->
            if (isFollowed) {
                subscribe(llContainer, id, SubscribeEnum.USER)
            } else {
                unsubscribe(llContainer, id, SubscribeEnum.USER)
            }
            EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
        })
    }

    override val hasData: Boolean get() {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These values are read once. A missing "mode" leaves it null, and loadData then sends no
        // request.
        arguments?.let {
            userId = it.getString("user_id")
            mode = it.getString("mode")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val endlessScrollListener = object : EndlessRecyclerViewListenerImpl(llManager) {
            override fun onLoadMore() {
                // A present loader row means a request is still pending, so paging waits. The
                // offset is the current item count, so 20 loaded rows request offset "20".
                if (!adapter.getHasLoader()) {
                    option.put("offset", adapter.getItemCount().toString())
                    loadData()
                }
            }

        }
        endlessScrollListener.setLoadBorderSize(3)

        rvData.setLayoutManager(llManager);
        rvData.setAdapter(adapter)
        rvData.addItemDecoration(FollowerItemDecoration(rvData.context, R.id.txtUsername))
        rvData.addOnScrollListener(endlessScrollListener)

        llRefresh.setColorSchemeColors(llRefresh.context.getColorFromAttribute(R.attr.colorActive));
        // Removing the offset restarts from the first page. Refresh stays disabled until onData or
        // onHideProgress turns it back on, which blocks overlapping refreshes.
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this@FollowersListFragment) {
            override fun onRefresh() {
                super.onRefresh()
                option.remove("offset")
                adapter.clear()
                adapter.addLoader()
                loadData()
                llRefresh.isEnabled = false
            }

        });
        adapter.addLoader()
        loadData()
    }

    override fun onDataViewConnectionError() {

    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The layout manager is a field that outlives the view, so it is detached here to let the
        // next onViewCreated attach it to a new RecyclerView.
        rvData.setLayoutManager(null)
        super.onDestroyView()
    }

    private fun loadData() {
        // If there is neither an argument id nor a signed-in user, the host activity is closed.
        val userId = userId ?: App.instance.user?.userId
        // This is true only when a loader row is present and the adapter holds exactly two items;
        // the presenter decides what the flag changes.
        val loadingMore = adapter.getHasLoader() && adapter.getItemCount() == 2

        userId?.let {
            // An unrecognised mode matches no branch and makes no request. Because let still
            // returns Unit, the activity is not finished in that case either.
            when (mode) {
                "followers" -> {
                    presenter.getFollowersList(it, option, loadingMore)
                }

                "followed" -> {
                    option.put("type", "user")
                    presenter.getFollowedList(it, option, loadingMore)
                }
            }
        } ?: activity?.finish()
    }

    fun search(query: String) {
        adapter.filterData(query)
    }

    override fun onHideProgress() {
        adapter.removeLoader()
        llRefresh?.isRefreshing = false
        llRefresh?.isEnabled = true
        ltStatus?.hideConnectionError()
        ltStatus?.hideEmptyWithRetry()
    }

    fun getEmptyViewConnectionErrorType(): ConnectionError {
        return ConnectionError.FULL
    }

    override fun onEmptyViewConnectionError() {
        llRefresh?.isRefreshing = false
        llRefresh?.isEnabled = false

        ltStatus?.hideEmptyWithRetry()

        // The retry button records a REFRESH event tagged "button" and reloads with the current
        // options, including any offset.
        ltStatus?.showConnectionError(getEmptyViewConnectionErrorType(), listener = View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
            loadData()
        })
    }

    override fun onData(models: List<FavoritesModel>) {
        adapter.removeLoader()
        llRefresh?.isRefreshing = false
        llRefresh?.isEnabled = true
        ltStatus?.hideConnectionError()
        ltStatus?.hideEmptyWithRetry()
        adapter.addData(models.toMutableList())
    }

    override fun onFollowersListEmpty() {
        llRefresh?.isRefreshing = false
        llRefresh?.isEnabled = false
        // An empty followers list shows a retry view, while an empty followed list below only
        // stops and disables refresh and leaves the status layout unchanged.
        ltStatus?.showEmptyWithRetry(getString(R.string.followers_empty_title), getString(R.string.followers_empty_subtitle), R.drawable.ic_replay, View.OnClickListener {
            loadData()
        })
    }

    override fun onFollowedListEmpty() {
        llRefresh?.isRefreshing = false
        llRefresh?.isEnabled = false
    }

    override fun onStart() {
        super.onStart()
        // Subscribers receive events only between onStart and onStop. Because the event is sticky,
        // one posted while the fragment is stopped is still delivered on the next registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    /**
     * Followers and followed map to different "type" values of the profile screen, and any other
     * mode reports an empty map.
     */
    override fun getScreenAnalytics(): Map<String, Any> {
        when (mode) {
            "followers" -> {
                return Screen.PROFILE.applyWithBiParams("type", "subscribers")
            }
            "followed" -> {
                return Screen.PROFILE.applyWithBiParams("type", "subscribes")
            }
            else -> {
                return emptyMap()
            }
        }
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, data: List<FavoritesModel>) {
        super.onAddToFavoritesList(view, type, data)
        // Adding identifies the user by the first item's userId, whereas removal below uses the
        // item id with its "user-" prefix stripped.
        data.first().userId?.let {
            adapter.updateFollowState(it)
        }
    }

    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, data: List<FavoritesModel>) {
        super.onRemoveFromFavoritesList(view, type, data)
        data.first().id?.let {
            adapter.updateFollowState(UtilsFunctions.removePrefixFromId(it, "user-"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onUpdateFollowedListEvent(event: UpdateFollowedListEvent) {
        // The sticky event is cleared so each posting triggers one reload instead of a reload on
        // every later registration.
        EventBus.getDefault().removeStickyEvent(event)
        loadData()
    }
}
