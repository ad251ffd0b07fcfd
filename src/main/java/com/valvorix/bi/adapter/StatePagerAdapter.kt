/*
 * Pages a fixed list of fragments with titles in a ViewPager, keeping only the current fragment
 * resumed. Fragments and titles live in two parallel lists indexed by page position and filled by
 * addFragment, while a sparse array records which positions currently have an instantiated
 * fragment. Rate type changes are pushed to every listed fragment that implements the listener.
 */
package com.valvorix.bi.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valvorix.bi.listeners.RateTypeChangedListener

class StatePagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it holds only the pages the pager
     * currently keeps alive.
     */
    private val registeredFragments = SparseArray<Fragment>()
    private val fragmentList: ArrayList<Fragment> = arrayListOf()
    private val fragmentTitleList: ArrayList<String> = arrayListOf()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Both lists grow together, keeping each title at the same index as its fragment; no change
     * notification is sent here.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }

    /**
     * Returns the live list, so changes made by the caller alter the page titles.
     */
    fun getFragmentTitleList(): ArrayList<String> {
        return fragmentTitleList
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentTitleList[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns null for a position whose fragment has not been instantiated yet or has been
     * destroyed.
     */
    fun getRegisteredFragment(position: Int): Fragment? = registeredFragments.get(position)

    /**
     * Walks fragmentList rather than registeredFragments, so fragments whose pages are not
     * instantiated are notified too.
     */
    fun notifyRateTypeChanged(rateType: String) {
        fragmentList.forEach { fragment ->
            if (fragment is RateTypeChangedListener) fragment.notifyRateTypeChanged(rateType)
        }
    }
}
