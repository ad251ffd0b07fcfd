package com.valvorix.bi.app

import android.util.TypedValue
import com.google.gson.Gson
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.OnBoardingActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.TypesModel
import com.valvorix.bi.main.presenter.MainActivityPresenter
import com.valvorix.bi.main.presenter.MainActivityPresenterImpl
import com.valvorix.bi.splash.SplashActivity
import com.valvorix.bi.splash.presenter.SplashPresenter
import com.valvorix.bi.splash.presenter.SplashPresenterImpl
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.android.ext.android.inject
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy

class LaunchTest : AppTest() {

    private val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** Starts the launcher activity as the host does and returns the screen it opens next. */
    private fun splashOpens(): Pair<SplashActivity, String> {
        val splash = launch(SplashActivity::class.java, launcher)
        waitUntil("the screen after the splash") { shadowOf(splash).peekNextStartedActivity() != null }
        return splash to shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun theFirstLaunchOpensTheOnboardingAndStoresThePushDefaultsThenLaterOnesOpenMainAndKeepTheUsersChoice() {
        val utils = PreferenceUtils(app)
        val (splash, first) = splashOpens()
        assertEquals(OnBoardingActivity::class.java.name, first)
        assertFalse(utils.first)

        // The launcher theme is the one the screen runs in: its window background and the app's own attributes.
        val value = TypedValue()
        assertTrue(splash.theme.resolveAttribute(android.R.attr.windowBackground, value, true))
        assertEquals(R.color.colorPrimary, value.resourceId)
        assertTrue(splash.theme.resolveAttribute(R.attr.colorActive, value, true))
        assertEquals(R.color.colorActive, value.resourceId)

        // The remote push defaults turn on what the model leaves off; no ad config means no ads this session.
        val defaults = Gson().fromJson(utils.gsettings, TypesModel::class.java)
        assertTrue(defaults.yellowCard && defaults.beforeMatchStart && defaults.goal)
        assertTrue(utils.notificationState)
        assertFalse(utils.isAdAvailable)
        assertEquals(Int.MAX_VALUE, utils.sessionsWithoutAdvertisement)

        utils.gsettings = Gson().toJson(defaults.apply { goal = false })
        utils.complainedForecasts = hashSetOf("5")
        val chatAds = utils.chatAdCounter
        assertEquals(MainActivity::class.java.name, splashOpens().second)
        assertFalse(Gson().fromJson(utils.gsettings, TypesModel::class.java).goal)
        // Each start clears the session's complaints and counts towards the chat ad.
        assertTrue(utils.complainedForecasts.isEmpty())
        assertEquals(chatAds + 1, utils.chatAdCounter)
    }

    @Test
    fun theScreensGetTheirPresentersAndEveryDefinitionOfTheAppModulesResolves() {
        // As the screens inject them: the screen itself is the presenter's "View".
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).get()
        val splashPresenter by splash.inject<SplashPresenter> { mapOf("View" to splash) }
        assertTrue(splashPresenter is SplashPresenterImpl)
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        val mainPresenter by main.inject<MainActivityPresenter> { mapOf("View" to main) }
        assertTrue(mainPresenter is MainActivityPresenterImpl)

        val koin = StandAloneContext.koinContext
        // The parameters the callers pass: every presenter takes its screen as "View"; the blog comments also take
        // the post and the order (BlogCommentsFragment).
        val parameters = mapOf("View" to anyView(), "Blog id" to "1", "Order type" to CommentsOrder.NEW)
        val definitions = koin.beanRegistry.definitions.toList()
        assertTrue(definitions.size > 30)
        definitions.forEach { definition ->
            val made = koin.resolveInstance<Any?>(definition.clazz, { parameters }) { listOf(definition) }
            assertTrue("${definition.clazz} made ${made?.javaClass}", definition.clazz.isInstance(made))
        }
    }

    /** One object that is every view interface of the app, for the definitions that take a "View". */
    private fun anyView(): Any {
        val root = File(javaClass.classLoader.getResource("com/valvorix/bi/App.class")!!.toURI()).parentFile
        val classes = root.parentFile.parentFile.parentFile
        val interfaces = root.walk()
                .filter { it.name.endsWith("View.class") }
                .map { Class.forName(it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.')) }
                .filter { it.isInterface }
                .toList()
        return Proxy.newProxyInstance(javaClass.classLoader, interfaces.toTypedArray()) { _, method, _ ->
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                else -> null
            }
        }
    }
}
