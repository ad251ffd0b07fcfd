package com.valvorix.bi.misc

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvorix.bi.AppTest
import com.valvorix.bi.exceptions.bets.RateChangeException
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.repository.BetRepository
import org.koin.android.ext.android.inject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The texts a view tree shows (shown views only), in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

val Activity.shownTexts: List<String> get() = shownTexts(window.decorView)

/** The intent of the next screen this activity started. */
fun Activity.nextScreen(): Intent = shadowOf(this).nextStartedActivity.also { assertNotNull("${javaClass.simpleName} opened no screen", it) }

/** Starts the activity an intent names, with that intent, as the system does. */
fun AppTest.open(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/** Waits until the screen shows [text]; on a time-out, says what it shows instead. */
fun AppTest.waitForText(screen: Activity, text: String, millis: Long = 15000, partly: Boolean = false) {
    val end = System.currentTimeMillis() + millis
    while (screen.shownTexts.none { if (partly) text in it else it == text }) {
        if (System.currentTimeMillis() > end) fail("\"$text\" not shown by ${screen.javaClass.simpleName}; it shows ${screen.shownTexts}")
        settle(100)
    }
}

/** The dialog that shows the view [id] (the one shown last, if several do), or null. */
fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

fun AppTest.clickInDialog(id: Int) {
    val dialog = dialogWith(id) ?: throw AssertionError("no dialog shows ${app.resources.getResourceEntryName(id)}")
    dialog.findViewById<View>(id).performClick()
    settle(300)
}

/** The texts of the dialog that shows the view [id], or none. */
fun dialogTexts(id: Int): List<String> = dialogWith(id)?.window?.decorView?.let { shownTexts(it) } ?: emptyList()

/** Starts a screen and gives its controller, which takes it through the rest of its life (pause, stop) later. */
fun <T : Activity> AppTest.start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).setup().also { settle(300) }

/** Leaves the screen as the system does once it is closed: pause, stop, destroy. */
fun AppTest.leave(screen: ActivityController<*>) {
    screen.pause().stop().destroy()
    settle(300)
}

/** Signs a new account up, then opens the main screen once, which stores the account's profile there. */
fun AppTest.signUpWithProfile(): String {
    val email = signUp()
    val main = launch(MainActivity::class.java)
    waitUntil("the profile") { app.profile != null }
    main.finish()
    return email
}

/**
 * Stakes [amount] on the home win of match 5019 (a day ahead in the seed) through the app's bet repository, as the
 * bet dialog does; it lowers the signed-in account's balance.
 */
fun AppTest.stake(amount: Int, rate: Float = 2.21f) {
    val bets: BetRepository by app.inject()
    var done = false
    var error: Throwable? = null
    bets.placeBet("50191", amount, rate, null, null, false).subscribe({ done = true }, { error = it; done = true })
    waitUntil("the bet") { done }
    // Each bet shortens the odd, so one placed by an earlier test moves its rate: take the new one, as the app's dialog does.
    (error as? RateChangeException)?.newRate?.let { return stake(amount, it) }
    error?.let { throw it }
}

/**
 * Prints an exception that escapes to a thread's uncaught-exception handler, in place of the crash screen's handler,
 * which would end the test JVM. AppTest calls it before each test, once the app has installed its own.
 */
fun printUncaught() {
    Thread.setDefaultUncaughtExceptionHandler { thread, e ->
        System.err.println("Uncaught on ${thread.name}:")
        e.printStackTrace()
    }
}

/** The class names of every screen this activity started since the last look, oldest first. */
fun Activity.startedScreens(): List<Intent> = generateSequence { shadowOf(this).nextStartedActivity }.toList().reversed()
