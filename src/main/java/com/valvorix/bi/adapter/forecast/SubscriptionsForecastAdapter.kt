/*
 * Backs a RecyclerView list that mixes forecasts, paywalled forecasts, a paging loader, progress
 * placeholders, a bookmaker rating block and native ads, with each row drawn by whichever
 * registered delegate claims its item. Most structural changes follow one pattern: copy the
 * current list, mutate items in place, then pass the copy to dispatchUpdates so DiffUtil can work
 * out the inserts and removals. The loader and progress flags track whether those placeholder rows
 * are in the list, and removeLoader and getLastForecastId expect the loader to be the final row. A
 * native ad stored by setNativeAd is spliced into later pages of at least twenty forecasts.
 */
package com.valvorix.bi.adapter.forecast

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.LoaderDelegate
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakerRatingDelegateTest
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakersRatingHeaderDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastNativeAdDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastPaywalledDelegate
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
import com.valvorix.bi.utils.isAdAvailable
import java.util.LinkedList

class SubscriptionsForecastAdapter(
    utils: PreferenceUtils,
    openForecastListener: (forecast: ForecastModel, adapterPosition: Int) -> Unit,
    forecastComplaintListener: (forecast: ForecastModel) -> Unit,
    likeForecastListener: (forecast: ForecastModel, isLiked: Boolean) -> Unit,
    openProfileListener: (forecast: ForecastModel) -> Unit,
    openMatchListener: (match: NewMatchModel) -> Unit,
    shareForecastListener: (forecast: ForecastModel) -> Unit,
    makeBetForecastListener: (forecast: ForecastModel) -> Unit,
    openSponsorLinkListener: (ads: AdsModel, url: String) -> Unit,
    expandForecastListener: (isExpanded: Boolean, id: Int) -> Unit,
    buySubscriptionListener: (item: ForecastModel) -> Unit,
    bookmakerCardClickListener: (url: BookmakerModel, position: Int) -> Unit,
    seeAllBookmakersListener: () -> Unit
) : ListDelegationAdapter<MutableList<Any>>() {

    /**
     * Set by showProgress and cleared by hideProgress; only hasProgress reads it.
     */
    private var isProgress: Boolean = false
    /**
     * True only while a LoaderItem sits at the end of items, which is what removeLoader and
     * getLastForecastId depend on.
     */
    private var loader: Boolean = false
    /**
     * Stays null until setNativeAd is called and is read only by addData.
     */
    private var nativeAdsModel: AdsModel? = null

    fun hasProgress(): Boolean = isProgress

    fun hasLoader(): Boolean = loader

    init {
        // A mutable list has to be assigned here because every mutator below calls add, clear or
        // removeAt on items directly.
        items = arrayListOf()
        // AdapterDelegatesManager numbers view types in the order delegates are added, and the
        // first delegate whose check accepts an item draws it; both this delegate and the
        // paywalled one below handle forecast rows, and which one wins is decided inside them.
        delegatesManager.addDelegate(
            ForecastDelegate(
                utils,
                false,
                openForecastListener,
                forecastComplaintListener,
                likeForecastListener,
                openProfileListener,
                openMatchListener,
                shareForecastListener,
                makeBetForecastListener,
                openSponsorLinkListener,
                expandForecastListener
            )
        )
        delegatesManager.addDelegate(
            ForecastPaywalledDelegate(
                false,
                openProfileListener,
                openMatchListener,
                buySubscriptionListener
            ),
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
        delegatesManager.addDelegate(ForecastNativeAdDelegate(openSponsorLinkListener))

        // Any item no delegate accepts is drawn by this fallback rather than making the manager
        // throw.
        delegatesManager.fallbackDelegate = FallbackDelegate()
    }

    fun addData(data: List<ForecastModel>) {
        // The copy is needed because items is mutated in place, so without it DiffUtil would
        // compare the list with itself and report no change.
        val oldItems = items.toList()
        var newData: List<Any> = data

        // A page with fewer than 20 forecasts, or any page appended while no usable ad is set, is
        // appended with no ads.
        if (isAdAvailable(nativeAdsModel) && data.size >= 20) {
            val list = LinkedList<Any>(data)
            // Place the native ad at positions 4, 9, 14 and 19
            (4..19 step 5).forEach { position ->
                list.add(position, nativeAdsModel as AdsModel)
            }
            newData = list
        }
        // New rows go after everything already present, including a trailing LoaderItem, so
        // removeLoader should run before new data is added.
        items.addAll(newData)
        dispatchUpdates(oldItems)
    }


    fun setNativeAd(adsModel: AdsModel) {
        // Nothing is redrawn here; only the next addData call uses the ad.
        nativeAdsModel = adsModel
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
            // Drops the last row on the assumption that it is the loader added by addLoader.
            items.removeAt(items.size - 1)
            dispatchUpdates(oldItems)
        }
    }

    fun showProgress() {
        val oldItems = items.toList()
        items.clear()
        // Clearing the list also removes any loader row, so the flag must be reset to match.
        loader = false
        isProgress = true
        // Two identical placeholder rows stand in for content until hideProgress clears them.
        items.add(ForecastProgressItem())
        items.add(ForecastProgressItem())
        dispatchUpdates(oldItems)
    }

    fun hideProgress() {
        val oldItems = items.toList()
        isProgress = false
        // Clears every row, not just the placeholders, so data must be added again afterwards.
        items.clear()
        dispatchUpdates(oldItems)
    }

    fun removeAllItems() {
        val oldItems = items.toList()
        items.clear()
        loader = false
        dispatchUpdates(oldItems)
    }

    /**
     * Steps over a trailing loader to reach the last real row; if that row is not a ForecastModel,
     * the safe cast yields null and the result is the string "null".
     */
    fun getLastForecastId(): String =
        (
            if (hasLoader())
                items[items.size - 2] as? ForecastModel
            else
                items[items.size - 1] as? ForecastModel
            )?.id.toString()

    fun notifyRateTypeChanged() {
        // Rebinds every row without changing items or running a diff.
        notifyDataSetChanged()
    }

    fun updateForecast(forecast: ForecastModel) {
        // Replacing an element by index does not change the list size, so it is allowed during
        // iteration; every row with a matching id is replaced and notified on its own.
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
        notifyItemChanged(adapterPosition)
    }

    fun addBooks(model: BookmakersListModel) {
        // itemCount counts every row, including a loader or ads, not only forecasts.
        if (itemCount > 5) {
            val oldItems = items.toList()
            val list = listOf(BookmakersRatingHeaderItem(), model)
            // Bookmakers rating goes right after the fifth forecast
            items.addAll(getFifthForecastPosition() + 1, list)
            dispatchUpdates(oldItems)
        }
    }

    /**
     * Example: with an ad at index 4, forecasts sit at 0 to 3 and at 5, so this returns 5, and
     * addBooks then puts the header at 6 and the rating list at 7.
     */
    private fun getFifthForecastPosition(): Int {
        var count = 0
        items.forEachIndexed { index, it ->
            if (it is ForecastModel) {
                count++
                if (count == 5) {
                    return index
                }
            }
        }
        return -1
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        // With move detection off, a row that changes position is reported as a removal and an
        // insertion.
        val diffResult =
            DiffUtil.calculateDiff(DiffCallback(items, oldList), false)
        diffResult.dispatchUpdatesTo(this)
    }
}
