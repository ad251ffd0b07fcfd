/*
 * Checks the Google, Facebook and VK sign-in buttons of AuthActivity without running the SDK
 * screens. Robolectric records the activity each button starts for a result, and the test answers
 * it with receiveResult as the SDK screen would. The VK path also runs against the server: the
 * first use of a token creates an account, a repeat signs the same account in, and the sticky
 * EventBus events posted tell the two cases apart. Cancelled answers must restore the button and
 * leave nobody signed in.
 */
package com.valvorix.bi.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.google.android.gms.common.api.Status
import com.google.gson.Gson
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.event.auth.AuthProfileCreatedFragmentEvent
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.event.auth.AuthProfileFragmentEvent
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.utils.PreferenceUtils
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKSdk
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The provider buttons hand over to their SDKs; the SDK's answer goes back through the screen's result handler. */
class SocialAuthTest : AppTest() {

    @Test
    fun eachProviderButtonHandsOverToItsSdk() {
        val auth = launch(AuthActivity::class.java)
        listOf(
                R.id.btnAuthGoogle to "com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                R.id.btnAuthFacebook to "com.facebook.FacebookActivity",
                R.id.btnAuthVk to "com.vk.sdk.VKServiceActivity"
        ).forEach { (button, sdkScreen) ->
            auth.click(button)
            // Only the class name of the started component is compared, and
            // nextStartedActivityForResult takes the start off Robolectric's queue, so the next
            // button's check sees only its own start.
            assertEquals(sdkScreen, shadowOf(auth).nextStartedActivityForResult?.intent?.component?.className)
        }
        assertNull(app.user)
    }

    @Test
    fun vkSignInCreatesTheAccountOnceAndSignsItInAfter() {
        // Sticky events stay on the default bus until removed, so they are cleared before each
        // sign-in is judged.
        EventBus.getDefault().removeAllStickyEvents()
        // The token is unique to this run, so the first sign-in meets no account and creates one.
        val token = "vk-${System.nanoTime()}"
        val first = vkSignIn(token)
        waitUntil("the new account's session") { app.user != null }
        val created = app.user!!.userId
        assertEquals("vk", Gson().fromJson(PreferenceUtils(app).account, AccountModel::class.java).type)
        // The created-profile sticky event marks the first sign-in, the one that creates the
        // account.
        assertNotNull(EventBus.getDefault().getStickyEvent(AuthProfileCreatedFragmentEvent::class.java))
        assertTrue(first.isFinishing)

        EventBus.getDefault().removeAllStickyEvents()
        // Dropping the session alone keeps the account on the server, so the same token has to
        // reach it again.
        PreferenceUtils(app).user = null
        val second = vkSignIn(token)
        waitUntil("the session") { app.user != null }
        assertEquals(created, app.user!!.userId)
        // On the repeat, the plain profile event is posted instead of the created-profile one.
        assertNull(EventBus.getDefault().getStickyEvent(AuthProfileCreatedFragmentEvent::class.java))
        assertNotNull(EventBus.getDefault().getStickyEvent(AuthProfileFragmentEvent::class.java))
        assertTrue(second.isFinishing)
    }

    @Test
    fun aCancelledProviderSignInSaysSoFreesTheButtonAndSignsNobodyIn() {
        val auth = launch(AuthActivity::class.java)
        // What the Google, VK and Facebook screens return when the user backs out; Facebook's cancel is silent.
        val oops = app.getString(R.string.connection_error_oops)
        listOf(
                Triple(R.id.btnAuthGoogle, Intent().putExtra("googleSignInStatus", Status(12501)), oops),
                Triple(R.id.btnAuthVk, Intent(), oops),
                Triple(R.id.btnAuthFacebook, Intent(), null)
        ).forEach { (button, answer, toast) ->
            ShadowToast.reset()
            auth.click(button)
            val handOver = shadowOf(auth).nextStartedActivityForResult
            // While the SDK screen is open, the button's text is transparent.
            assertEquals(Color.TRANSPARENT, auth.findViewById<TextView>(button).currentTextColor)
            // The answer goes through the screen's activity-result handler with RESULT_CANCELED
            // and the answer intent of that provider.
            shadowOf(auth).receiveResult(handOver.intent, Activity.RESULT_CANCELED, answer)
            settle(300)
            // Google and VK cancels show the oops toast, while Facebook's expected value is null:
            // with the toasts reset beforehand, no toast appears at all.
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // The text colour coming back marks the button as usable again.
            assertNotEquals(Color.TRANSPARENT, auth.findViewById<TextView>(button).currentTextColor)
            // The button takes a new tap.
            auth.click(button)
            val again = shadowOf(auth).nextStartedActivityForResult
            assertNotNull(again)
            shadowOf(auth).receiveResult(again.intent, Activity.RESULT_CANCELED, answer)
            settle(300)
        }
        assertNull(app.user)
        assertFalse(auth.isFinishing)
    }

    @Test
    fun vkSignInFromTheProfileTabShowsTheAccountThere() {
        val main = launch(MainActivity::class.java)
        main.click(R.id.action_profile)
        settle()
        // MainActivity is passed in, so the SDK result goes to the profile tab's screen rather
        // than to a new AuthActivity.
        vkSignIn("vk-${System.nanoTime()}", main)
        waitUntil("the session") { app.user != null }
        // The tab shows the name the server gives a VK account, built from the new user id.
        waitUntil("the account's name on the tab") { main.findViewById<TextView>(R.id.txtUsernameNew)?.text?.toString() == "Vk user ${app.user!!.userId}" }
    }

    /** Taps the VK button; the SDK's screen stores the token it got as the current one (the SDK keeps the last one) and returns OK. */
    private fun vkSignIn(token: String, auth: Activity = launch(AuthActivity::class.java)): Activity {
        auth.click(R.id.btnAuthVk)
        val handOver = shadowOf(auth).nextStartedActivityForResult
        // Logging out before save drops any token left from an earlier call.
        VKSdk.logout()
        // The access token string selects the account on the server, while the VK user id is the
        // same in every call.
        VKAccessToken.tokenFromParameters(mapOf(VKAccessToken.ACCESS_TOKEN to token, VKAccessToken.USER_ID to "7")).save()
        // The result intent is empty, so the screen has to read the token from the SDK itself.
        shadowOf(auth).receiveResult(handOver.intent, Activity.RESULT_OK, Intent())
        return auth
    }
}
