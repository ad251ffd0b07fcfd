/*
 * Shows a search box over a two-tab pager of user and tag search fragments, and forwards queries
 * to whichever tab is visible. Typing is debounced: each text change resets a 750 ms timer on
 * handler, and when it fires the search runnable passes the latest text to that tab's newSearch.
 * Submitting runs the search at once and sets a flag that swallows the next text-change callback,
 * so no second search is scheduled. onDestroyView removes any pending runnable so it cannot reach
 * the destroyed view.
 */
package com.valvorix.bi.fragment.onboarding

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.fragment.BaseFragment
import com.valvorix.bi.fragment.SearchFragment

class OnBoardingSearchFragment : BaseFragment() {

    /**
     * Holds the last query sent or pending; search reads it when the timer fires.
     */
    var text = ""
    val handler = Handler()
    lateinit var adapter: ViewPagerAdapter

    override fun getLayoutResource(): Int = R.layout.fragment_onboarding_search

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs only when fragmentManager is non-null; otherwise no pager or listeners are
        // attached.
        fragmentManager?.also { fragmentManager ->

            adapter = ViewPagerAdapter(childFragmentManager)
            adapter.addFragment(OnBoardingUsersSearchFragment.newInstance(true), getString(R.string.search_users))
            adapter.addFragment(OnBoardingTagsSearchFragment.newInstance(true), getString(R.string.search_tags))

            requireView().findViewById<ViewPager>(R.id.pager).id = R.id.pager
            requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter
            requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.pager))

            // Skips the query change that follows a submitted search
            var isSubmit = false

            requireView().findViewById<FloatingSearchView>(R.id.svSearch).setOnSearchListener(object : FloatingSearchView.OnSearchListener {
                override fun onSuggestionClicked(searchSuggestion: SearchSuggestion?) {
                }

                override fun onSearchAction(query: String?) {
                    isSubmit = true
                    // A null query or a resubmit of the same text starts no new search.
                    if (query != null && text != query) {
                        text = query
                        (adapter.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem) as? SearchFragment)?.newSearch(text)
                    }
                }
            })
            requireView().findViewById<FloatingSearchView>(R.id.svSearch).setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
                override fun onSearchTextChanged(oldQuery: String?, newQuery: String?) {
                    if (!isSubmit) {
                        // An emptied box keeps the previous text, so the delayed search repeats
                        // the last query.
                        if (newQuery != null && newQuery.isNotEmpty()) {
                            text = newQuery
                        }
                        // For example, three letters typed 200 ms apart trigger one search, 750 ms
                        // after the last letter.
                        handler.removeCallbacks(search)
                        handler.postDelayed(search, 750)
                    } else {
                        isSubmit = false
                    }
                }
            })
        }
    }

    /**
     * Reads text when it runs, and only a page that is a SearchFragment receives it.
     */
    var search = object : Runnable {
        override fun run() {
            (adapter.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem) as? SearchFragment)?.newSearch(text)
        }
    }

    override fun onDestroyView() {
        handler.removeCallbacks(search)
        super.onDestroyView()
    }
}
