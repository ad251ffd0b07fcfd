/*
 * Backs a user's forecast list, in which forecasts, paywalled forecasts, a paging loader, progress
 * placeholders and a bookmaker rating block are each drawn by their own delegate. Most structural
 * changes snapshot items, mutate the list in place and hand the snapshot to dispatchUpdates, which
 * lets DiffUtil report the changes. setData replaces the whole list and addData appends a page.
 * Because the loader is expected to be the final row, removeLoader should be called before
 * addData. The rating block goes at a fixed index once more than five rows exist.
 */
package com.valvorix.bi.adapter.forecast

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.LoaderDelegate
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakerRatingDelegateTest
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakersRatingHeaderDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastPaywalledProfileDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastProfileDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastProgressDelegate
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.adapter.item.forecast.BookmakersRatingHeaderItem
import com.valvorix.bi.adapter.item.forecast.ForecastProgressItem
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

class UserForecastAdapter(
    utils: PreferenceUtils,
    openForecastListener: (forecast: ForecastModel, adapterPosition: Int) -> Unit,
    forecastComplaintListener: (forecast: ForecastModel) -> Unit,
    likeForecastListener: (forecast: ForecastModel, isLiked: Boolean) -> Unit,
    openMatchListener: (match: NewMatchModel) -> Unit,
    shareForecastListener: (forecast: ForecastModel) -> Unit,
    makeBetForecastListener: (forecast: ForecastModel) -> Unit,
    expandForecastListener: (isExpanded: Boolean, id: Int) -> Unit,
    buySubscriptionListener: (item: ForecastModel) -> Unit,
    bookmakerCardClickListener: (url: BookmakerModel, position: Int) -> Unit,
    seeAllBookmakersListener: () -> Unit,
    openSponsorLinkListener: (ads: AdsModel, url: String) -> Unit
) : ListDelegationAdapter<MutableList<Any>>() {

    private var isProgress: Boolean = false
    /**
     * True only while a LoaderItem is the last row; removeLoader and getLastForecastId rely on
     * that.
     */
    private var loader: Boolean = false

    fun hasProgress(): Boolean = isProgress

    fun hasLoader(): Boolean = loader

    init {
        // items starts as an empty mutable list so that the add, clear and removeAt calls below
        // can change it directly.
        items = arrayListOf()
        // The registration order sets the view type numbers, and the first delegate that accepts
        // an item draws it; this delegate and the paywalled one both handle forecast rows.
        delegatesManager.addDelegate(
            ForecastProfileDelegate(
                utils,
                openForecastListener,
                forecastComplaintListener,
                likeForecastListener,
                openMatchListener,
                shareForecastListener,
                makeBetForecastListener,
                expandForecastListener,
                openSponsorLinkListener
            )
        )
        delegatesManager.addDelegate(
            ForecastPaywalledProfileDelegate(
                openMatchListener,
                buySubscriptionListener
            )
        )
        delegatesManager.addDelegate(ForecastProgressDelegate())
        delegatesManager.addDelegate(LoaderDelegate())
        delegatesManager.addDelegate(
            BookmakerRatingDelegateTest(
                bookmakerCardClickListener,
                utils.abBookmakerWidgetType == 1
            )
        )
        delegatesManager.addDelegate(BookmakersRatingHeaderDelegate(seeAllBookmakersListener))

        // Items that no delegate accepts go to this fallback instead of causing an error.
        delegatesManager.fallbackDelegate = FallbackDelegate()
    }

    fun setData(data: List<ForecastModel>) {
        // The snapshot is taken before clearing so DiffUtil can compare the old rows with the new
        // ones.
        val oldItems = items.toList()
        items.clear()
        // Clearing removes any loader row, so the flag is reset to match.
        loader = false
        items.addAll(data)
        dispatchUpdates(oldItems)
    }

    fun addData(data: List<ForecastModel>) {
        val oldItems = items.toList()
        // Rows are appended after a trailing LoaderItem if one is present, so removeLoader should
        // run first.
        items.addAll(data)
        dispatchUpdates(oldItems)
    }

    fun addLoader() {
        if (!hasLoader()) {
            val oldItems = items.toList()
            items.add(LoaderItem())
            loader = true
            dispatchUpdates(oldItems)
        }
    }

    fun removeLoader() {
        if (hasLoader()) {
            val oldItems = items.toList()
            loader = false
            // Removes the last row, relying on it being the loader.
            items.removeAt(items.size - 1)
            dispatchUpdates(oldItems)
        }
    }

    fun showProgress() {
        val oldItems = items.toList()
        items.clear()
        isProgress = true
        // Two placeholder rows are shown until hideProgress clears the list.
        items.add(ForecastProgressItem())
        items.add(ForecastProgressItem())
        dispatchUpdates(oldItems)
    }

    fun hideProgress() {
        val oldItems = items.toList()
        isProgress = false
        // Removes every row, including any data, not just the placeholders.
        items.clear()
        dispatchUpdates(oldItems)
    }

    fun removeAllItems() {
        val oldItems = items.toList()
        items.clear()
        dispatchUpdates(oldItems)
    }

    /**
     * The index skips a trailing loader; if the chosen row is not a ForecastModel, the result is
     * the string "null".
     */
    fun getLastForecastId(): String =
        (if (hasLoader()) items[items.size - 2] as? ForecastModel else items[items.size - 1] as? ForecastModel)?.id.toString()

    fun notifyRateTypeChanged() {
        // Redraws every row without changing items.
        notifyDataSetChanged()
    }

    fun updateForecast(forecast: ForecastModel) {
        // Assigning by index keeps the list size unchanged, so it is allowed inside the loop;
        // every row with the same id is replaced.
        items.forEachIndexed { index, it ->
            if (it is ForecastModel) {
                if (it.id == forecast.id) {
                    items[index] = forecast
                    notifyItemChanged(index)
                }
            }
        }
    }

    fun removeForecastDescription(adapterPosition: Int) {
        (items[adapterPosition] as? ForecastModel)?.description = ""
        // The model was changed in place, so only a rebind of this position is needed.
        notifyItemChanged(adapterPosition)
    }

    fun addBooks(model: BookmakersListModel) {
        if (itemCount > 5) {
            val oldItems = items.toList()
            val list = listOf(BookmakersRatingHeaderItem(), model)
            // Unlike the subscriptions list, this index counts all rows: with six rows, the header
            // goes to 5, the rating list to 6, and the old sixth row moves to 7.
            items.addAll(5, list)
            dispatchUpdates(oldItems)
        }
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        // With detectMoves set to false, a moved row appears as a removal plus an insertion.
        val diffResult =
            DiffUtil.calculateDiff(DiffCallback(items, oldList), false)
        diffResult.dispatchUpdatesTo(this)
    }

    companion object
}
