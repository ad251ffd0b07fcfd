package com.valvorix.bi

import com.valvorix.bi.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BootProbeTest {
    @Test
    fun boots() {
        println("APP " + App.instance)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        repeat(20) { ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(100) }
        val next = shadowOf(controller.get()).nextStartedActivity
        println("NEXT " + next)
    }
}
