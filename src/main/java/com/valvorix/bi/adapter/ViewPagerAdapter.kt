/*
 * Pages fragments held in two parallel lists, one of fragments and one of titles, and both are
 * indexed by page position. Both addFragment overloads append to both lists, so the lists stay the
 * same length. A rate-type change is passed to every page that implements RateTypeChangedListener,
 * and the no-op destroyItem keeps page fragments attached after they scroll out of view.
 */
package com.valvorix.bi.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valvorix.bi.listeners.RateTypeChangedListener

class ViewPagerAdapter(manager: FragmentManager) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    /**
     * The empty title keeps the title list aligned with the fragment list, so getPageTitle works
     * for every position.
     */
    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add("")
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList[position]
    }

    /**
     * Reaches every added fragment, including pages not currently shown.
     */
    fun notifyRateTypeChanged(type: String) {
        mFragmentList.forEach {
            if (it is RateTypeChangedListener) {
                it.notifyRateTypeChanged(type)
            }
        }
    }

    /**
     * The superclass is not called, so the fragment is never removed or its state saved here.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are not destroyed when scrolled away
    }
}
