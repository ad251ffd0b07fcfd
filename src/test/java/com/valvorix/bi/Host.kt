package com.valvorix.bi

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.UtilsFunctions
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * What the host does at a process start and Robolectric 4.18 leaves out: it starts the content providers the
 * manifest declares (Picasso, Facebook and the crash screen initialise themselves there).
 */
fun installProviders(app: Application) {
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}

/**
 * UtilsFunctions (a Kotlin object, which outlives Robolectric's App of each test) keeps the preferences of the first
 * App of the test JVM; this points it at the current one, as a new process does. AppTest does it before each test.
 */
fun pointUtilsFunctionsAtThisApp() {
    val delegate = UtilsFunctions::class.java.getDeclaredField("utils\$delegate").apply { isAccessible = true }.get(null)
    delegate.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(delegate, PreferenceUtils(App.instance))
}

/**
 * EventBus's default bus is static, so it outlives Robolectric's App of each test and keeps the screens of earlier
 * tests (never destroyed) as subscribers, which then answer this test's events; this gives the test a new bus, as a
 * new process has. AppTest does it before each test.
 */
fun freshEventBus() {
    org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
}

/** Every view under this one, itself first. */
fun View.tree(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

/**
 * Base of the app's tests: Robolectric creates App from the manifest, and the tests drive its screens against the
 * backend stand-in, which Maven starts before them. Network answers arrive on OkHttp's threads and reach the main
 * thread through its looper, so the tests let the looper and the clock run until what they wait for shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: App get() = App.instance

    @Before
    fun startProviders() {
        pointUtilsFunctionsAtThisApp()
        freshEventBus()
        installProviders(RuntimeEnvironment.getApplication())
        // All tests share one JVM: an exception on a worker thread of an earlier test's app must not end it. The crash
        // handler the app's start installed is kept for the tests that look at it.
        appCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        com.valvorix.bi.misc.printUncaught()
    }

    var appCrashHandler: Thread.UncaughtExceptionHandler? = null

    /** Runs the main looper (and its clock) for about [millis] of real time. */
    fun settle(millis: Long = 1000) {
        repeat((millis / 50).toInt()) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** Runs the main looper until [condition] holds, or fails after [millis]. */
    fun waitUntil(what: String, millis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { settle(300) }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle(300)
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Signs a new account up through the auth screen, as a user does; the app then holds its session. */
    fun signUp(email: String = "fan${System.nanoTime()}@mail.example", password: String = "secret12"): String {
        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.txtSignUp)
        auth.type(R.id.etEmail, email)
        auth.type(R.id.etPassword, password)
        auth.type(R.id.etPasswordConfirm, password)
        auth.click(R.id.btnSignUp)
        waitUntil("the session of the new account") { app.user != null }
        auth.finish()
        return email
    }

    /** Signs an existing account in through the auth screen's e-mail form. */
    fun signIn(email: String, password: String) {
        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.btnAuthEmail)
        auth.type(R.id.etLogin, email)
        auth.type(R.id.etPassword, password)
        auth.click(R.id.btnSignIn)
        waitUntil("the session of $email") { app.user != null }
        auth.finish()
    }
}
