/*
 * Base for the app's screens: it applies the locale to the context, picks a theme by build
 * flavour, inflates the subclass layout and sets the recents-screen task entry. Creation runs in a
 * fixed order: theme, then super.onCreate, then content view, task description and finally
 * push-intent handling. Analytics calls go through OnAnalyticsListener, with an empty screen map
 * by default that subclasses override. It can also tie a ViewPager to Lottie animations so that
 * only the selected page's animation plays.
 */
package com.valvorix.bi.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.listeners.OnAnalyticsListener
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.LocaleManager
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.decodeSampledBitmapFromResource
import com.valvorix.bi.utils.getColorFromAttribute

import org.koin.android.ext.android.inject

abstract class BaseActivity : AppCompatActivity(), OnAnalyticsListener {
    companion object {
        /**
         * Runs once when the class is first loaded, so vector drawables from resources are enabled
         * for the whole process before any subclass inflates a layout.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    val utils: PreferenceUtils by inject()

    @get:LayoutRes
    protected abstract val layoutResource: Int
    protected open val screenTheme = R.style.AppTheme
    protected open val screenThemeAd = R.style.AppThemeAd

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView, because views take
        // their styling from the theme in effect when they are inflated.
        setTheme(if (utils.isAdBuild) screenThemeAd else screenTheme)
        super.onCreate(savedInstanceState)
        setContentView(layoutResource)

        initTaskDescription()

        // Runs after the layout is set, so a subclass can rely on its views being present by the
        // time its own onCreate body continues.
        intent?.let { handleIntent(it) }

    }

    override fun attachBaseContext(newBase: Context) {
        // This changes the locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // On API 21-25 the override configuration is not applied.
        if (Build.VERSION.SDK_INT in 21..25 && resources.configuration.uiMode == resources.configuration.uiMode) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun handleIntent(intent: Intent) {
        // A push open is recorded only when the "from_push" extra is true; the "type" and "id"
        // extras, which may be null, become the event parameters, and the screen map is empty.
        if (intent.getBooleanExtra("from_push", false)) {
            onAnalyticsEvent(Event.PUSH_OPEN.applyWithBiParams(intent.getStringExtra("type"), intent.getStringExtra("id")), emptyMap())
        }
    }

    private fun initTaskDescription() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val taskDescription = ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    R.mipmap.ic_launcher,
                    this.getColorFromAttribute(R.attr.colorPrimary)
            )
            setTaskDescription(taskDescription)
        } else {
            // Before API 28 the TaskDescription constructor takes a Bitmap instead of a resource
            // id, so the launcher icon is decoded here; it may be null, and then recycle is
            // skipped.
            val icon = decodeSampledBitmapFromResource(R.mipmap.ic_launcher)

            val taskDescription = ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    icon,
                    this.getColorFromAttribute(R.attr.colorPrimary)
            )
            setTaskDescription(taskDescription)
            icon?.recycle()
        }
    }

    override fun getScreenAnalytics(): Map<String, Any> = emptyMap()
    /**
     * The JvmName keeps this getter from clashing on the JVM with the getScreenAnalytics()
     * override, which would otherwise share its signature.
     */
    val screenAnalytics: Map<String, Any> @JvmName("screenAnalyticsMap") get() = getScreenAnalytics()

    override fun onAnalyticsEvent(event: Map<String, Any>, screen: Map<String, Any>) {
        Analytics.event(event, screen)
    }

    fun addHandlerAnimation(pager: ViewPager, adapter: FragmentStatePagerAdapter) {
        val onPageChangeListener = CustomOnPageChangeListener()
        // With 3 pages and page 1 selected, pages 0 and 2 are paused and then page 1 is played.
        onPageChangeListener.onPageSelected {
            val opposites = mutableListOf<Int>()
            for (position in 0 until adapter.count) {
                if (position != it)
                    opposites.add(position)
            }
            opposites.forEach { pause(adapter, it) }
            play(adapter, it)
        }
        pager.addOnPageChangeListener(onPageChangeListener)
    }

    private fun play(adapter: FragmentStatePagerAdapter, position: Int) {
        val fragment = adapter.getItem(position)
        // If the fragment has no view yet, or its layout has no R.id.lottie, nothing happens.
        val lottie = fragment.view?.findViewById<LottieAnimationView>(R.id.lottie)
        lottie?.playAnimation()
    }

    private fun pause(adapter: FragmentStatePagerAdapter, position: Int) {
        val fragment = adapter.getItem(position)
        val lottie = fragment.view?.findViewById<LottieAnimationView>(R.id.lottie)
        lottie?.pauseAnimation()
    }

    open fun onAnalyticsScreen() {}
}
