/*
 * Builds a list adapter that shows match statistic items by handing each item to a registered
 * delegate that accepts it. The constructor starts with an empty mutable list and registers eleven
 * delegates. Each delegate receives only the inputs it needs from the shared match model, expand
 * callback, child fragment manager, preference utils and click listeners. Data then enters through
 * setData, which appends to the list. It leaves through clear, which empties the list and
 * refreshes the view.
 */
package com.valvorix.bi.adapter.match.statistic

import androidx.fragment.app.FragmentManager

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.delegate.ConcededDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.GoalsDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.HistoryDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.MatchEventsStatisticDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.MatchLineupWidgetsDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.MatchStatisticDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.PlaceInTheLeagueDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.PopularOddsDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.TotalGoalsWidgetDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.WidgetBestPlayersDelegate
import com.valvorix.bi.adapter.match.statistic.delegate.WidgetsLastMatchesDelegate
import com.valvorix.bi.adapter.match.statistic.item.CommonMatchStatisticItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.PreferenceUtils

class MatchStatisticAdapter(

    model: MatchModel?,
    childFragmentManager: FragmentManager,
    onHistoryMatchListener: () -> Unit,
    totalGoalsTabClickListener: () -> Unit,
    fullTableListener: (ArrayList<String?>, String, String, String, String) -> Unit,
    btnAllOddsListener: () -> Unit,
    callback: ExpandableCallback,
    utils: PreferenceUtils

) : ListDelegationAdapter<List<Any>>() {

    init {

        // setData and clear both cast items to MutableList, so the list must start out as a
        // mutable one before either of them is called.
        items = mutableListOf()

        // The delegates manager asks the delegates in registration order, and the first one that
        // accepts an item wins. Reordering these calls can therefore change which delegate renders
        // an item that more than one delegate would accept.
        delegatesManager.apply {
            addDelegate(MatchEventsStatisticDelegate(model, callback))
            addDelegate(MatchLineupWidgetsDelegate(callback))
            addDelegate(MatchStatisticDelegate(callback))
            addDelegate(HistoryDelegate(model, onHistoryMatchListener, callback))
            addDelegate(
                WidgetsLastMatchesDelegate(
                    callback,
                    childFragmentManager,
                    model
                )
            )
            addDelegate(PlaceInTheLeagueDelegate(model, fullTableListener, callback))
            addDelegate(PopularOddsDelegate(callback, btnAllOddsListener, model, utils))
            addDelegate(
                TotalGoalsWidgetDelegate(
                    totalGoalsTabClickListener,
                    callback,
                    model,
                    childFragmentManager
                )
            )
            addDelegate(WidgetBestPlayersDelegate(callback))
            addDelegate(GoalsDelegate(callback))
            addDelegate(ConcededDelegate(callback))
        }
    }

    /**
     * Appends data after any existing items instead of replacing them, so two calls without clear
     * in between keep both batches. It does not call any notify method, so the view shows the new
     * rows only after a separate refresh.
     */
    fun setData(data: List<CommonMatchStatisticItem>) {
        (items as MutableList<Any>).addAll(data)
    }

    fun clear() {
        (items as MutableList<Any>).clear()
        // A full refresh is needed after the list is emptied, because the removed positions are
        // not reported one by one.
        notifyDataSetChanged()
    }

}
