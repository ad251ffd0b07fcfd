/*
 * Feeds a RecyclerView with closed forecasts, native ad slots, a bookmaker rating block, a
 * trailing loader row and placeholder progress rows, all held together in one mixed-type items
 * list. The delegates registered in init draw each row type. Each structural change first
 * snapshots items, then mutates the list, then calls dispatchUpdates so that DiffUtil compares the
 * snapshot with the new list and posts fine-grained notifications. The isProgress and loader flags
 * record which placeholder rows are present. removeLoader drops whatever item is last, so the
 * loader should be removed before addData appends a new page.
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

class ClosedForecastAdapter(
        utils: PreferenceUtils,
        openForecastListener: (ForecastModel, Int) -> Unit,
        forecastComplaintListener: (ForecastModel) -> Unit,
        likeForecastListener: (ForecastModel, Boolean) -> Unit,
        openProfileListener: (ForecastModel) -> Unit,
        openMatchListener: (newMatchModel: NewMatchModel) -> Unit,
        shareForecastListener: (ForecastModel) -> Unit,
        makeBetForecastListener: (ForecastModel) -> Unit,
        openSponsorLinkListener: (AdsModel, String) -> Unit,
        expandForecastListener: (Boolean, Int) -> Unit,
        buySubscriptionListener: (ForecastModel) -> Unit,
        bookmakerCardClickListener: (bookmakerModel: BookmakerModel, position: Int) -> Unit,
        seeAllBookmakersListener: () -> Unit) : ListDelegationAdapter<MutableList<Any>>() {

    /**
     * Set only by showProgress and hideProgress; removeAllItems clears the rows but leaves this
     * flag as it is.
     */
    private var isProgress = false
    /**
     * Guards addLoader and removeLoader so that at most one LoaderItem is added and only a tracked
     * one is removed.
     */
    private var loader = false

    /**
     * One ad instance is reused at every ad slot; it stays null until setNativeAd is called.
     */
    private var nativeAdsModel: AdsModel? = null

    init {
        items = mutableListOf()
        // Each item type is matched to one of these delegates; any object none of them claims goes
        // to FallbackDelegate.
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
                        isMatch = false,
                        openProfileListener = openProfileListener,
                        openMatchListener = openMatchListener,
                        buySubscriptionListener = buySubscriptionListener
                )
        )
        delegatesManager.addDelegate(ForecastProgressDelegate())
        delegatesManager.addDelegate(LoaderDelegate())

        // Uses the test A layout only when abBookmakerWidgetType equals 1.
        delegatesManager.addDelegate(
                BookmakerRatingDelegateTest
                        (
                        browseClickListener = bookmakerCardClickListener,
                        isTestA = utils.abBookmakerWidgetType == 1
                )
        )

        delegatesManager.addDelegate(BookmakersRatingHeaderDelegate(seeAllBookmakersListener))

        delegatesManager.addDelegate(
                ForecastNativeAdDelegate(openSponsorLinkListener)
        )

        delegatesManager.setFallbackDelegate(FallbackDelegate())
    }

    fun hasProgress(): Boolean {
        return isProgress
    }

    fun hasLoader(): Boolean {
        return loader
    }

    fun addData(data: List<ForecastModel>) {
        // The copy must be taken before mutation, because dispatchUpdates diffs it against the
        // changed list.
        val oldItems = items.toList()
        // Ads go in only when this batch holds at least 20 forecasts, and their indexes count from
        // the start of the batch, not of the whole list.
        val newItems = if (isAdAvailable(nativeAdsModel) && data.size >= 20) {
            val newItems = LinkedList<Any>(data)
            // Indexes 4, 9, 14 and 19 already account for earlier inserts. With forecasts f0 to
            // f19 the result is f0 to f3, ad, f4 to f7, ad, f8 to f11, ad, f12 to f15, ad, f16 to
            // f19, so four ads each follow four forecasts.
            for (i in 4..19 step 5) {
                newItems.add(i, nativeAdsModel as AdsModel)
            }
            newItems
        } else {
            data
        }

        items.addAll(newItems)
        dispatchUpdates(oldItems)
    }

    fun setNativeAd(adsModel: AdsModel) {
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
            // Assumes the loader is still the last item.
            items.removeAt(items.size - 1)
            dispatchUpdates(oldItems)
        }
    }

    /**
     * Replaces all content with three skeleton rows.
     */
    fun showProgress() {
        val oldItems = items.toList()
        items.clear()
        isProgress = true
        items.add(ForecastProgressItem())
        items.add(ForecastProgressItem())
        items.add(ForecastProgressItem())
        dispatchUpdates(oldItems)
    }

    fun hideProgress() {
        val oldItems = items.toList()
        isProgress = false
        items.clear()
        dispatchUpdates(oldItems)
    }

    fun removeAllItems() {
        val oldItems = items.toList()
        items.clear()
        dispatchUpdates(oldItems)
    }

    /**
     * Rebinds every row without a diff, so changes to how rates are shown reach all visible cards.
     */
    fun notifyRateTypeChanged() = notifyDataSetChanged()

    /**
     * Replaces every item whose id matches and notifies per index, with no diff, because the list
     * shape stays the same.
     */
    fun updateForecast(forecast: ForecastModel) {
        items.forEachIndexed { index, any ->
            if (any is ForecastModel && any.id == forecast.id) {
                items[index] = forecast
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The position must be in range; the model is blanked in place, and the row is notified even
     * when it holds no forecast.
     */
    fun removeForecastDescription(position: Int) {
        if (items[position] is ForecastModel) {
            (items[position] as ForecastModel).description = ""
        }
        notifyItemChanged(position)
    }

    fun addBooks(model: BookmakersListModel) {
        // itemCount counts all rows, including ads and the loader. If fewer than five are
        // forecasts, getFifthForecastPosition returns -1 and the block is inserted at index 0.
        if (itemCount > 5) {
            val oldItems = items.toList()
            items.addAll(
                    getFifthForecastPosition() + 1, listOf<Any>(
                    BookmakersRatingHeaderItem(),
                    model
            )
            )

            dispatchUpdates(oldItems)
        }
    }

    /**
     * Returns the index of the fifth ForecastModel, skipping other row types, or -1 when there are
     * fewer than five.
     */
    private fun getFifthForecastPosition(): Int {
        var forecastsCounter = 0
        for (x in 0 until items.size) {
            if (items[x] is ForecastModel) {
                forecastsCounter++
                if (forecastsCounter == 5) return x
            }
        }
        return -1
    }

    private fun dispatchUpdates(oldItems: List<Any>) {
        // detectMoves is false, so reordered items show up as removals plus insertions; the new
        // list is passed first and the snapshot second.
        DiffUtil.calculateDiff(DiffCallback(items, oldItems), false).dispatchUpdatesTo(this)
    }
}
