package com.valvorix.bi.utils

import androidx.viewpager.widget.ViewPager

/**
 * A page change listener that takes only the callbacks its user sets; the others do nothing.
 */
class CustomOnPageChangeListener : ViewPager.OnPageChangeListener {

    private var pageSelected: ((Int) -> Unit)? = null
    private var pageScrollStateChanged: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (position: Int) -> Unit) {
        pageSelected = listener
    }

    fun onPageScrollStateChanged(listener: (state: Int) -> Unit) {
        pageScrollStateChanged = listener
    }

    override fun onPageSelected(position: Int) {
        pageSelected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        pageScrollStateChanged?.invoke(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
