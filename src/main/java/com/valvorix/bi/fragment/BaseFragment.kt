/*
 * Base class for screens. It inflates the layout that a subclass names and provides analytics
 * hooks that default to no screen data and forward events to Analytics. It can also detach a
 * lazily built empty-state view from the activity. It wires a ViewPager so that only the Lottie
 * animation on the selected page runs.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.holders.EmptyHolder
import com.valvorix.bi.listeners.OnAnalyticsListener
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.PreferenceUtils
import org.koin.android.ext.android.inject

abstract class BaseFragment : Fragment(), OnAnalyticsListener {

    val utils: PreferenceUtils by inject()
    private val emptyHolder by lazy { emptyView?.let { EmptyHolder(it) } }
    /**
     * Built on first access from getLayoutEmptyResource, with no parent. It is null when the
     * subclass returns null or when no activity is attached at that moment, and because the
     * property is lazy that outcome stays cached.
     */
    private val emptyView: View? by lazy {
        getLayoutEmptyResource()?.let { activity?.layoutInflater?.inflate(it, null) }
    }

    override fun getScreenAnalytics(): Map<String, Any> = emptyMap()
    /**
     * The JvmName keeps this getter's JVM signature from clashing with the getScreenAnalytics()
     * override.
     */
    val screenAnalytics: Map<String, Any> @JvmName("screenAnalyticsMap") get() = getScreenAnalytics()
    override fun onAnalyticsEvent(event: Map<String, Any>, screen: Map<String, Any>): Unit = Analytics.event(event, screen)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutResource(), container, false)
    }

    abstract fun getLayoutResource(): Int

    open fun getLayoutEmptyResource(): Int? = null

    open fun hideEmpty() {
        // Reading emptyView here inflates it on first use, so this check alone may build the view.
        if (emptyView != null) {
            // Container in the activity layout that hosts the empty view
            activity?.findViewById<ViewGroup>(2131231189)?.removeView(emptyView)
        }
    }

    fun addHandlerAnimation(pager: ViewPager, adapter: ViewPagerAdapter) {
        val pageChangeListener = CustomOnPageChangeListener()
        pageChangeListener.onPageSelected { i ->
            (0 until adapter.count).filter { it != i }.forEach { pause(adapter, it) }
            play(adapter, i)
        }
        pager.addOnPageChangeListener(pageChangeListener)
    }

    private fun play(adapter: ViewPagerAdapter, i: Int) {
        adapter.getItem(i).view?.findViewById<LottieAnimationView>(R.id.anim_live)?.playAnimation()
    }

    private fun pause(adapter: ViewPagerAdapter, i: Int) {
        adapter.getItem(i).view?.findViewById<LottieAnimationView>(R.id.anim_live)?.pauseAnimation()
    }

}
