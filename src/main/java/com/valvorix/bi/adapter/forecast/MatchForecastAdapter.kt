/*
 * Feeds a RecyclerView with one flat list of mixed rows: forecast block headers
 * (ForecastParentModel), their child forecasts, repeated native ads, bookmaker rating widgets,
 * progress placeholders and a trailing loader. Each row type is drawn by a delegate registered in
 * init. Most mutators copy the items first, change the list in place, then diff the copy against
 * the result in dispatchUpdates. A header's childModels keeps the rows shown beneath it, so expand
 * and collapse can put them back or take them out.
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
import com.valvorix.bi.adapter.delegates.forecast.MatchForecastHeaderDelegate
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.adapter.item.forecast.BookmakersRatingHeaderItem
import com.valvorix.bi.adapter.item.forecast.ForecastProgressItem
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.ForecastParentModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.utils.PreferenceUtils
import java.util.LinkedList

/**
 * The constructor listeners are only handed on to the delegates; the adapter itself never calls
 * them.
 */
class MatchForecastAdapter(
    utils: PreferenceUtils,
    openForecastListener: (ForecastModel, Int) -> Unit,
    forecastComplaintListener: (ForecastModel) -> Unit,
    likeForecastListener: (ForecastModel, Boolean) -> Unit,
    openProfileListener: (ForecastModel) -> Unit,
    openMatchListener: (NewMatchModel) -> Unit,
    shareForecastListener: (ForecastModel) -> Unit,
    makeBetForecastListener: (ForecastModel) -> Unit,
    openSponsorLinkListener: (AdsModel, String) -> Unit,
    expandForecastListener: (Boolean, Int) -> Unit,
    buySubscriptionListener: (ForecastModel) -> Unit,
    bookmakerCardClickListener: (BookmakerModel, Int) -> Unit,
    seeAllBookmakersListener: () -> Unit
) :
    ListDelegationAdapter<MutableList<Any>>() {

    /**
     * The list exists before any delegate is added. The delegates manager picks the first delegate
     * that accepts an item, so the order of registration decides any overlap.
     */
    init {
        items = mutableListOf()
        delegatesManager.addDelegate(
            ForecastDelegate(
                utils,
                true,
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
                true,
                openProfileListener,
                openMatchListener,
                buySubscriptionListener
            )
        )
        // The header delegate gets expand and collapse as callbacks that take the header's adapter
        // position.
        delegatesManager.addDelegate(MatchForecastHeaderDelegate(::collapse, ::expand))
        delegatesManager.addDelegate(ForecastProgressDelegate())
        delegatesManager.addDelegate(LoaderDelegate())
        // isTestA is true only when abBookmakerWidgetType equals 1.
        delegatesManager.addDelegate(
            BookmakerRatingDelegateTest(
                browseClickListener = bookmakerCardClickListener,
                isTestA = utils.abBookmakerWidgetType == 1
            )
        )
        delegatesManager.addDelegate(BookmakersRatingHeaderDelegate(seeAllBookmakersListener))
        delegatesManager.addDelegate(ForecastNativeAdDelegate(openSponsorLinkListener))
        // Handles items that no registered delegate claims.
        delegatesManager.setFallbackDelegate(FallbackDelegate())
    }

    /**
     * True only between showProgress and hideProgress.
     */
    private var isProgress = false
    /**
     * True while a LoaderItem added by addLoader sits in the list.
     */
    private var loader = false
    private var nativeAdsModel: AdsModel? = null

    fun hasProgress() = isProgress
    fun hasLoader() = loader

    /**
     * Appends the header and then its children. The children are copied and the header's
     * childModels is replaced, so it holds the same sequence as the rows shown, ads included.
     */
    fun addParentModel(model: ForecastParentModel) {
        val oldList = items.toList()
        items.add(model)
        val childItems = ArrayList(model.childModels)
        var childList = childItems as MutableList<Any>
        model.childModels.clear()
        if (isAdAvailable(nativeAdsModel)) {
            // Ads go in only when a batch has at least 20 children.
            if (childItems.size >= 20) {
                // The indices are 4, 9, 14 and 19. Each insert shifts the later ones, so a
                // 20-child batch becomes 4 children, an ad, 4, an ad, 4, an ad, 4, an ad, then the
                // last 4: 24 rows in all. The same AdsModel instance is used each time.
                val positionsRange = IntProgression.fromClosedRange(4, 19, 5)
                val linkedList = LinkedList<Any>(childItems)
                for (index in positionsRange) {
                    linkedList.add(index, nativeAdsModel as AdsModel)
                }
                childList = linkedList
            }
        }
        // Copies into an ArrayList so childModels is not the LinkedList.
        model.childModels = ArrayList(childList)
        items.addAll(model.childModels)
        dispatchUpdates(oldList)
    }

    /**
     * Appends a further page of children to the end of the list and to the last header, using the
     * same ad rule as addParentModel.
     */
    fun addChildModels(models: List<Any>) {
        val oldList = items.toList()
        var childItems = models
        if (isAdAvailable(nativeAdsModel)) {
            if (models.size >= 20) {
                val positionsRange = IntProgression.fromClosedRange(4, 19, 5)
                val linkedList = LinkedList<Any>(models)
                for (index in positionsRange) {
                    linkedList.add(index, nativeAdsModel as AdsModel)
                }
                childItems = linkedList
            }
        }
        // With no header present, the rows are shown but kept by no parent.
        getLastParentModel()?.childModels?.addAll(childItems)
        items.addAll(childItems)
        dispatchUpdates(oldList)
    }

    /**
     * Applies only to batches added after this call.
     */
    fun setNativeAd(adsModel: AdsModel) {
        nativeAdsModel = adsModel
    }

    fun removeAllItems() {
        val oldList = items.toList()
        items.clear()
        loader = false
        dispatchUpdates(oldList)
    }

    /**
     * Swaps all content for two placeholder rows.
     */
    fun showProgress() {
        val oldList = items.toList()
        items.clear()
        loader = false
        isProgress = true
        items.add(ForecastProgressItem())
        items.add(ForecastProgressItem())
        dispatchUpdates(oldList)
    }

    fun hideProgress() {
        val oldList = items.toList()
        isProgress = false
        items.clear()
        loader = false
        dispatchUpdates(oldList)
    }

    fun addLoader() {
        if (!hasLoader()) {
            val oldList = items.toList()
            items.add(LoaderItem())
            loader = true
            dispatchUpdates(oldList)
        }
    }

    /**
     * Removes the last row, so the LoaderItem must still be last when this is called.
     */
    fun removeLoader() {
        if (hasLoader()) {
            val oldList = items.toList()
            loader = false
            items.removeAt(items.size - 1)
            dispatchUpdates(oldList)
        }
    }

    /**
     * Matches by id, not identity. Every matching row is replaced and notified on its own, without
     * a diff.
     */
    fun updateForecast(forecast: ForecastModel) {
        items.forEachIndexed { index, item ->
            if (item is ForecastModel) {
                if (item.id == forecast.id) {
                    items[index] = forecast
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Rebinds every row without changing the list.
     */
    fun notifyRateTypeChanged() {
        notifyDataSetChanged()
    }

    /**
     * Changes the model object in place, so a parent's childModels, which holds the same instance,
     * sees the empty description too.
     */
    fun removeForecastDescription(index: Int) {
        val item = items[index]
        if (item is ForecastModel) item.description = ""
        notifyItemChanged(index)
    }

    /**
     * Inserts a rating header and the bookmaker list right after the fifth forecast: in the last
     * block when there are several, otherwise in the whole list. Nothing happens when there are
     * fewer than five forecasts.
     */
    fun addBooks(model: BookmakersListModel) {
        if (isMultipleBlocksOfForecasts()) {
            val parentModel = getLastParentModel() as ForecastParentModel
            // Here position is an index within the block's children, not an adapter position.
            val position = getFifthForecastPosition(parentModel.childModels)
            if (position != -1) {
                // Starts from the last block's header to reach the adapter position
                val firstForecastPosition =
                    items.indexOfFirst { it === parentModel } + 1 + position + 1
                // Example: header at 10 and fifth forecast at child index 5 (after 4 forecasts and
                // an ad) gives 10 + 1 + 5 + 1 = 17.
                val oldList = items.toList()
                // This local list shadows the property, hence the explicit this.items below.
                val items = listOf(BookmakersRatingHeaderItem(), model)
                getLastParentModel()?.childModels?.addAll(position + 1, items)
                this.items.addAll(
                    firstForecastPosition,
                    items
                )
                dispatchUpdates(oldList)
            }
        } else {
            // Here position is an adapter index, and ads and other non-forecast rows are skipped
            // while counting.
            val position = getFifthForecastPosition(this.items)
            if (position != -1) {
                val oldList = items.toList()
                val items = listOf(BookmakersRatingHeaderItem(), model)
                // Example: header at 0 and fifth forecast at 5 means the forecast is child 4, so
                // the pair goes into childModels at 5, right after it.
                getLastParentModel()?.let { parent ->
                    parent.childModels.addAll(position - this.items.indexOfFirst { it === parent }, items)
                }
                this.items.addAll(position + 1, items)
                dispatchUpdates(oldList)
            }
        }
    }

    /**
     * Re-inserts the stored children under the header, so the block must be collapsed before this
     * call or the rows appear twice.
     */
    private fun expand(position: Int) {
        val oldList = items.toList()
        val item = items[position] as ForecastParentModel
        val childModels = item.childModels
        items.addAll(position + 1, childModels)
        dispatchUpdates(oldList)
    }

    private fun collapse(position: Int) {
        val oldList = items.toList()
        val item = items[position] as ForecastParentModel
        val childModelSize = item.childModelsSize
        // Removes from the last index down so earlier indices stay valid. Example: header at 3
        // with size 4 removes rows 7, 6, 5 and 4.
        for (i in position + childModelSize downTo position + 1) {
            items.removeAt(i)
        }
        dispatchUpdates(oldList)
    }

    /**
     * Returns the index, within the given list, of the fifth ForecastModel, or -1 if there are
     * fewer than five.
     */
    private fun getFifthForecastPosition(list: List<Any>): Int {
        var count = 0
        list.forEachIndexed { index, item ->
            if (item is ForecastModel) {
                count += 1
                if (count == 5) return index
            }
        }
        return -1
    }

    /**
     * Scans the whole list on every call.
     */
    private fun getLastParentModel(): ForecastParentModel? {
        val parentModel = ArrayList<ForecastParentModel>()
        items.forEach {
            if (it is ForecastParentModel) parentModel.add(it)
        }
        return parentModel.lastOrNull()
    }

    private fun getFirstParentModel(): ForecastParentModel? {
        val parentModel = ArrayList<ForecastParentModel>()
        items.forEach {
            if (it is ForecastParentModel) parentModel.add(it)
        }
        return parentModel.firstOrNull()
    }

    /**
     * True only when a first and a last header exist and are not equal, meaning more than one
     * block.
     */
    private fun isMultipleBlocksOfForecasts(): Boolean {
        return getFirstParentModel() != null
                && getLastParentModel() != null
                && getFirstParentModel() != getLastParentModel()
    }

    /**
     * The snapshot must be taken before the mutation, since items is changed in place. Move
     * detection is off, so moves are reported as a removal plus an insertion.
     */
    private fun dispatchUpdates(oldList: List<Any>) {
        DiffUtil.calculateDiff(DiffCallback(items, oldList), false)
            .dispatchUpdatesTo(this)
    }

    companion object
}
