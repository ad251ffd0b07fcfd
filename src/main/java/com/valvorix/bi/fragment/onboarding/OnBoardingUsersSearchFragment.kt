/*
 * Onboarding search screen for users, built on SearchFragment. It runs an empty-query search when
 * its view is created and reports the screen on each resume. Its callback keeps a row's holder,
 * favourite flag and user subscription in step with add and remove actions, and sends an event for
 * each one.
 */
package com.valvorix.bi.fragment.onboarding

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.adapter.callback.SearchCallback
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.fragment.SearchFragment
import com.valvorix.bi.holders.SearchHolder
import com.valvorix.bi.model.ProfileModel

class OnBoardingUsersSearchFragment : SearchFragment() {

    companion object {
        /**
         * The padding flag goes into the arguments bundle, so it survives recreation of the
         * fragment.
         */
        fun newInstance(padding: Boolean): OnBoardingUsersSearchFragment {
            val fragment = OnBoardingUsersSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("padding", padding)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getCallback(): SearchCallback {
        return object : SearchCallback() {
            override fun onAdd(holder: RecyclerView.ViewHolder) {
                // The item is fetched first; a null item or a holder that is not a SearchHolder
                // skips every step below.
                val item = adapter.getItem(holder.adapterPosition)

                if (item != null && holder is SearchHolder) {
                    addToHolder(holder)
                    item.isFavorites = true
                    // Only userId is followed here, so an item without one is marked favourite and
                    // sent as an event but not subscribed.
                    item.userId?.let {
                        subscribe(holder.imgAction, it, SubscribeEnum.USER)
                    }
                    sendEvent(item, true)
                }
            }

            override fun onRemove(holder: RecyclerView.ViewHolder) {
                if (holder is SearchHolder) {
                    // The holder changes before the lookup and stays changed even if no item
                    // exists at that position.
                    removeFromHolder(holder)
                    adapter.getItem(holder.adapterPosition)?.let {
                        it.isFavorites = false
                        it.userId?.let {
                            unsubscribe(holder.imgAction, it, SubscribeEnum.USER)
                        }
                        sendEvent(it, false)
                    }
                }
            }

            override fun onOpenProfile(model: ProfileModel) {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Each resume sends the "user" variant of the search screen.
        onAnalyticsScreen()
    }

    private fun getData() {
        // An empty query shows results before any input.
        newSearch("")
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics() =
        Screen.TOUR_SEARCH.applyWithBiParams("3", "user")

    override val type: String
        get() = "user"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
