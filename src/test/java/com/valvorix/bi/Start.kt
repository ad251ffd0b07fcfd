package com.valvorix.bi

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start, with Robolectric as the host: `mvn -B test -Dtest=Start`. It creates App from the manifest, launches the
 * manifest's launcher activity, follows the app's own navigation to the screen it opens next, lets its scheduled work
 * run, then prints the texts that screen shows and writes a PNG of it. The app's data is kept between runs in
 * target/start-state, as a device keeps it: the first run opens onboarding, the next ones the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    private val state = File("target/start-state")

    @Test
    fun start() {
        val dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.valvorix.bi-dataDir").toFile()
        if (state.exists()) state.copyRecursively(dataDir, overwrite = true)
        val app = RuntimeEnvironment.getApplication()
        installProviders(app)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = run(launch)
        val next = shadowOf(launcher).nextStartedActivity ?: error("${launcher.javaClass.simpleName} opened no screen")
        val screen = run(next)

        println("Screen: ${screen.javaClass.name}")
        printTexts(screen.window.decorView)
        val png = File("target/start/${screen.javaClass.simpleName}.png")
        writePng(screen.window.decorView, png)
        println("Picture: ${png.absolutePath}")

        dataDir.copyRecursively(state, overwrite = true)
    }

    /** Starts the intent's activity and lets its main-thread and background work run for a while. */
    private fun run(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        repeat(40) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        return activity
    }

    /** Prints the visible texts; of the screen's outer pager, also the pages it has loaded beside the shown one. */
    private fun printTexts(view: View, offscreen: Boolean = false) {
        if (!view.isShown || !(offscreen || view.getGlobalVisibleRect(Rect()))) return
        if (view is TextView && view.text.isNotBlank()) {
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            println("  ${id ?: view.javaClass.simpleName}: ${view.text.toString().replace('\n', ' ')}")
        }
        if (view is ViewPager && !offscreen) (0 until view.childCount).forEach {
            println("  -- pager page ${it + 1} of ${view.childCount} loaded:")
            printTexts(view.getChildAt(it), true)
        } else if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it), offscreen) }
    }

    private fun writePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
