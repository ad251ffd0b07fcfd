/*
 * Shows search results in a two-column staggered grid and runs searches through an injected
 * presenter that calls back into this fragment's view methods. newSearch clears the adapter,
 * resets paging and shows a loader before querying. onSearch removes the loader, sets each
 * result's favourite flag from the subscription checks and appends the results. Subclasses supply
 * the result type and the item callback. The options map and the adapter are set up in
 * onViewCreated, so every search has to come after it; a retry from the connection-error view
 * reuses the last text and options.
 */
package com.valvorix.bi.fragment

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.SearchAdapter
import com.valvorix.bi.adapter.callback.SearchCallback
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.holders.SearchHolder
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.presenter.impl.SearchPresenterImpl
import com.valvorix.bi.view.SearchView

import kotlinx.android.synthetic.main.fragment_search.*

import org.jetbrains.anko.dip
import org.koin.android.ext.android.inject

abstract class SearchFragment : SubscribeFragment(), SearchView {

    private var text: String? = null
    private val options = HashMap<String, String>()
    private var isPadding = true
    override var hasData = false
    private val handler = Handler()
    internal lateinit var adapter: SearchAdapter
    /**
     * Koin creates the presenter lazily on first use and passes this fragment in as its "View"
     * parameter; onDestroy disposes it.
     */
    private val presenter by inject<SearchPresenterImpl>(parameters = { hashMapOf("View" to this) })

    override fun getLayoutResource() = R.layout.fragment_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Padding stays on by default; only an explicit PADDING argument of false makes
        // onViewCreated apply the compact padding.
        if (arguments != null) {
            if (arguments!!.containsKey(PADDING))
                isPadding = arguments!!.getBoolean(PADDING)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isPadding)
            withoutPadding()

        // These query parameters last for the fragment's life and are reused by every search; only
        // "offset" is removed, in newSearch.
        options["type"] = type
        options["count"] = "20"
        options["category_id"] = "208"
        options["include"] = "team,tournament,user"

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        adapter = SearchAdapter(getCallback(), App.instance.profile)
        rvSearch.layoutManager = layoutManager
        rvSearch.adapter = adapter

        // The loader is added straight away so the grid shows progress before the first results
        // arrive.
        if (!adapter.hasLoader)
            adapter.addLoader()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    abstract val type: String

    override fun onInnerError() {
        if (adapter.hasLoader)
            adapter.removeLoader()
        Toast.makeText(requireActivity(), R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    override fun onDataViewConnectionError() {}

    override fun onSearch(models: List<FavoritesModel>) {
        if (adapter.hasLoader)
            adapter.removeLoader()

        // The three checks run in turn, so when a model has more than one id set, the last
        // non-null one (tournament, then user, then team) decides isFavorites.
        models.forEach { model ->
            model.teamId?.let { model.isFavorites = isSubscribeTeam(it) }
            model.userId?.let { model.isFavorites = isSubscribeUser(it) }
            model.tournamentId?.let { model.isFavorites = isSubscribeTournament(it) }
        }
        adapter.addData(models)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun withoutPadding() {
        rvSearch.setPadding(requireActivity().dip(4), requireActivity().dip(6), requireActivity().dip(4), requireActivity().dip(6))
    }

    /**
     * Takes the first non-null id in the order team, user, tournament and reports it with its kind
     * and "1" or "0" for the new state; a model with no id sends nothing.
     */
    internal fun sendEvent(model: FavoritesModel, isFavorite: Boolean) = when {
        model.teamId != null -> onAnalyticsEvent(
                Event.SUBSCRIBE.applyWithThreeParams(model.teamId, "team", if (isFavorite) "1" else "0"), getScreenAnalytics()
        )
        model.userId != null -> onAnalyticsEvent(
                Event.SUBSCRIBE.applyWithThreeParams(model.userId, "user", if (isFavorite) "1" else "0"), getScreenAnalytics()
        )
        model.tournamentId != null -> onAnalyticsEvent(
                Event.SUBSCRIBE.applyWithThreeParams(model.tournamentId, "tournament", if (isFavorite) "1" else "0"), getScreenAnalytics()
        )
        else -> {
        }
    }

    internal fun addToHolder(holder: SearchHolder) {
        animate(holder.imgAction, R.animator.card_flip_right_in, R.animator.card_flip_left_out)
        // swap the icon halfway through the flip
        handler.postDelayed({ holder.imgAction.setImageResource(R.drawable.ic_complete_favorites) }, 150)
        // INVISIBLE, not GONE, in removeFromHolder keeps the card's height unchanged when the
        // marker is hidden.
        holder.vBottom.visibility = View.VISIBLE
    }

    internal fun removeFromHolder(holder: SearchHolder) {
        animate(holder.imgAction, R.animator.card_flip_left_in, R.animator.card_flip_right_out)
        handler.postDelayed({ holder.imgAction.setImageResource(R.drawable.ic_add_favorites) }, 150)
        holder.vBottom.visibility = View.INVISIBLE
    }

    /**
     * Both animator sets run on the same view and start together, the outgoing set first; their
     * relative timing comes only from the animator resources.
     */
    private fun animate(view: ImageView, inRes: Int, outRes: Int) {
        val anim1 = AnimatorInflater.loadAnimator(activity, outRes) as AnimatorSet
        val anim2 = AnimatorInflater.loadAnimator(activity, inRes) as AnimatorSet
        anim1.setTarget(view)
        anim2.setTarget(view)

        anim1.start()
        anim2.start()
    }

    abstract fun getCallback(): SearchCallback

    fun newSearch(newText: String) {
        // Repeating the current text does nothing, so results are not cleared. A new text drops
        // "offset" so the query starts from the first page again.
        if (text != newText) {
            text = newText
            options.remove("offset")
            adapter.removeItems()
            adapter.addLoader()
            presenter.search(newText, options)
        }
    }

    override fun onEmptyViewConnectionError() {
        if (adapter.hasLoader)
            adapter.removeLoader()
        ltStatus.showConnectionError(getEmptyViewConnectionErrorType(),
                View.OnClickListener {
                    onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                    ltStatus.hideConnectionError()
                    adapter.addLoader()
                    // Before any search has run, text is null and the retry searches with an empty
                    // string instead.
                    if (text != null)
                        presenter.search(text!!, options)
                    else presenter.search("", options)
                }
        )
    }

    /**
     * Subclasses can override this to show a different connection-error layout; FULL is the
     * default.
     */
    open fun getEmptyViewConnectionErrorType() = ConnectionError.FULL

    companion object {
        const val PADDING = "padding"
    }
}
