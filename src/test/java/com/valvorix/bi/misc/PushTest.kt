/*
 * Robolectric tests of push handling. A data message is handed straight to the app's messaging
 * service, found from the manifest by its action. The tests read the notification it posts and the
 * intents its tap would start: parents first, target last. The token tests switch the
 * FCM-migration flag in preferences and check what the FCM service and the legacy GCM registration
 * service each do with the token and its sent flag. They also check that a sign-up starts a push
 * registration by whichever path the flag selects.
 */
package com.valvorix.bi.misc

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogCommentActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.FollowersActivity
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.gcm.RegistrationIntentService
import com.google.android.gms.iid.InstanceIDListenerService
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    @org.junit.Before fun logs() { org.robolectric.shadows.ShadowLog.stream = System.out }

    /**
     * The notification manager, read on each use.
     */
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The app's messaging service, found as the system finds it (by the FCM event action) and created. */
    private fun messagingService(): FirebaseMessagingService {
        // single() requires exactly one service for the messaging action; none or several fail the
        // test.
        val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildService(Class.forName(info.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
    }

    /** Delivers a data push and gives the notification it shows, or null. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        // Clears earlier notifications, so the read below sees only this push's notification.
        notifications.cancelAll()
        messagingService().onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
        // Null when the push showed nothing (and also when it showed more than one).
        return shadowOf(notifications).allNotifications.singleOrNull()
    }

    /** The intents a tap on the notification starts: the parent screens first, the one it points to last. */
    private val Notification.tapIntents: List<Intent> get() = shadowOf(contentIntent).savedIntents.toList()

    /**
     * The last tap intent must name the screen, carry from_push true and hold each given extra; a
     * pair with a null value checks that the extra is absent.
     */
    private fun Notification.opens(type: Class<*>, vararg extras: Pair<String, Any?>): Intent = tapIntents.last().apply {
        assertEquals(type.name, component!!.className)
        assertEquals(true, getBooleanExtra("from_push", false))
        extras.forEach { (key, value) -> assertEquals(key, value, this.extras?.get(key)) }
    }

    @Test
    fun blogPostPushShowsANotificationWhoseTapOpensThePost() {
        // Title and message come from the push's data fields.
        val shown = push("type" to "bi_blogpost", "event_id" to "2", "title" to "New on the blog", "message" to "Five rules of bankroll")!!
        assertEquals("New on the blog", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Five rules of bankroll", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Tapping builds a back stack of the main screen under the post.
        assertEquals(listOf(MainActivity::class.java.name, BlogPostActivity::class.java.name), shown.tapIntents.map { it.component!!.className })

        val post = open(shown.opens(BlogPostActivity::class.java, "id" to "2", "type" to "bi_blogpost"))
        waitForText(post, "Five rules of bankroll")
    }

    @Test
    fun eachPushTypeLeadsToItsScreen() {
        push("type" to "match", "event_id" to "5001")!!.apply {
            opens(MatchActivity::class.java, "id" to "5001")
            // The main-screen parent carries its own action, which selects the match-center tab
            // below the match.
            assertEquals("match_center", tapIntents.first().getStringExtra("action"))
        }
        push("type" to "bi_new_bet", "event_id" to "b1")!!.opens(ForecastActivity::class.java, "id" to "b1")
        push("type" to "bi_bet_result", "event_id" to "b2")!!.opens(ForecastActivity::class.java, "id" to "b2")
        push("type" to "bi_like", "event_id" to "b3")!!.opens(ForecastActivity::class.java, "id" to "b3")
        push("type" to "bi_comment", "event_id" to "b4")!!.opens(ForecastActivity::class.java, "id" to "b4")
        push("type" to "bi_forecast", "event_id" to "b5")!!.opens(ForecastActivity::class.java, "id" to "b5")
        push("type" to "bi_bet_suggest", "event_id" to "e1")!!.opens(MainActivity::class.java, "action" to "all_forecasts")
        push("type" to "bi_forecasts", "event_id" to "e2")!!.opens(MainActivity::class.java, "action" to "all_forecasts")
        push("type" to "bi_rating", "event_id" to "e3")!!.opens(MainActivity::class.java, "action" to "week_rating")
        push("type" to "RET1_PUSH", "event_id" to "e4")!!.opens(MainActivity::class.java, "action" to "rating_first_day")
        push("type" to "bi_match_center", "event_id" to "e5")!!.opens(MainActivity::class.java, "action" to "match_center")
        push("type" to "bi_chat", "event_id" to "e6")!!.opens(MainActivity::class.java, "action" to "open_chat")
        // A new-follower push opens the followers list in its followers mode.
        push("type" to "bi_new_subscriber", "event_id" to "3")!!.opens(FollowersActivity::class.java, "mode" to FollowersActivity.MODE_FOLLOWERS)
        push("type" to "bi_match_chat", "event_id" to "5002")!!.opens(MatchActivity::class.java, "id" to "5002", "chat" to true)
        // replies go where the object they answer lives; the intent keeps the pushed type
        push("type" to "bi_reply", "object_type" to "match", "event_id" to "5003")!!.opens(MatchActivity::class.java, "chat" to true, "type" to "bi_reply")
        push("type" to "bi_reply", "object_type" to "bet", "event_id" to "b6")!!.opens(ForecastActivity::class.java, "chat" to true)
        push("type" to "bi_reply", "object_type" to "post", "event_id" to "1")!!.apply {
            opens(BlogCommentActivity::class.java, "id" to "1")
            // A reply on a blog post stacks main, post and comments, so back leads to the post.
            assertEquals(listOf(MainActivity::class.java.name, BlogPostActivity::class.java.name, BlogCommentActivity::class.java.name),
                tapIntents.map { it.component!!.className })
        }
        push("type" to "bi_reply", "object_type" to "main", "event_id" to "e7")!!.opens(MainActivity::class.java, "action" to "open_chat")
        // nothing is shown for a reply to an unknown object, an unknown type, or a push meant for AppMetrica
        assertNull(push("type" to "bi_reply", "object_type" to "team", "event_id" to "e8"))
        assertNull(push("type" to "bi_unknown", "event_id" to "e9"))
        assertNull(push("yamp" to "{}", "type" to "bi_blogpost", "event_id" to "2"))
    }

    @Test
    fun pushActionsSelectTheMainTab() {
        // The rating action selects page 2 of the main pager.
        val rating = open(push("type" to "bi_rating", "event_id" to "r1")!!.tapIntents.last())
        assertEquals(2, rating.findViewById<ViewPager>(R.id.pager).currentItem)
        val chat = open(push("type" to "bi_chat", "event_id" to "c1")!!.tapIntents.last())
        // The chat action selects page 3 only after a further settle.
        settle(300)
        assertEquals(3, chat.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun newTokenIsSentOnlyAfterTheMoveToFcm() {
        val utils = PreferenceUtils(app)
        // Before the move to FCM a new token is stored only as the FCM token; the registration
        // token stays null and is not marked sent.
        messagingService().onNewToken("token-before")
        settle(1500)
        assertEquals("token-before", utils.fcmToken)
        assertNull(utils.token)
        assertFalse(utils.isSentTokenToServer)

        // the remote config flag is_migrated_to_FCM_push_service, as the start leaves it
        utils.isMigratedToFCMPushService = true
        messagingService().onNewToken("token-after")
        // After the move the token is registered: stored as the token, marked sent, and the push
        // settings are saved.
        waitUntil("the push registration") { utils.isSentTokenToServer }
        assertEquals("token-after", utils.token)
        assertTrue(utils.gsettings != null)
    }

    @Test
    fun failedGcmTokenRefreshLeavesNoTokenForTheServer() {
        val utils = PreferenceUtils(app)
        // State of a device that had registered a token earlier.
        utils.token = "token-old"
        utils.isSentTokenToServer = true
        // the legacy GCM listener, found by its action as the system finds it; here GCM can't be reached (offline)
        val info = app.packageManager.queryIntentServices(Intent("com.google.android.gms.iid.InstanceID").setPackage(app.packageName), 0).single()
        @Suppress("UNCHECKED_CAST")
        (Robolectric.buildService(Class.forName(info.serviceInfo.name) as Class<InstanceIDListenerService>).create().get()).onTokenRefresh()
        // The refresh starts the registration service, which is then run directly; with GCM
        // unreachable it clears the token and the sent flag.
        val registration = shadowOf(app).nextStartedService
        assertEquals(RegistrationIntentService::class.java.name, registration.component!!.className)
        Robolectric.buildIntentService(RegistrationIntentService::class.java, registration).create().handleIntent()
        assertFalse(utils.isSentTokenToServer)
        assertNull(utils.token)
    }

    @Test
    fun failedGcmTokenRefreshKeepsTheTokenOfADeviceMovedToFcm() {
        val utils = PreferenceUtils(app)
        // With the FCM flag set, the same failed GCM run leaves the FCM token and its sent flag
        // alone.
        utils.isMigratedToFCMPushService = true
        utils.token = "token-fcm"
        utils.isSentTokenToServer = true
        Robolectric.buildIntentService(RegistrationIntentService::class.java, Intent(app, RegistrationIntentService::class.java)).create().handleIntent()
        assertTrue(utils.isSentTokenToServer)
        assertEquals("token-fcm", utils.token)
    }

    @Test
    fun eachSignInRegistersThePushSettings() {
        val utils = PreferenceUtils(app)
        utils.isMigratedToFCMPushService = true
        // A new token per run, from nanoTime.
        utils.token = "token-${System.nanoTime()}"
        signUp()
        waitUntil("the push registration") { utils.isSentTokenToServer }

        // before the move to FCM the GCM registration service does it
        utils.isMigratedToFCMPushService = false
        // Drains the queue of started services, so the next read sees only what this sign-up
        // starts.
        while (shadowOf(app).nextStartedService != null) continue
        signUp()
        // Without the flag, sign-up starts the GCM registration service.
        assertEquals(RegistrationIntentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
