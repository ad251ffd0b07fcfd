/*
 * Robolectric test of a merchant's profile, the seed's bettor with id 2. The paid button sends the
 * user to a web page when the marketplace flag is on, and only shows a dialog when it is off;
 * neither unlocks the profile. Following is a separate small button that changes only its own
 * background. Each check reopens the profile, so the state shown comes from the server rather than
 * from the open screen.
 */
package com.valvorix.bi.misc

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Section 3: a merchant's paid subscription is sold outside the app; nothing in the app unlocks it. */
class PaidSubscriptionTest : AppTest() {

    @Before
    fun logs() {
        ShadowLog.stream = System.out
    }

    private val utils get() = PreferenceUtils(app)

    /** The profile of the seed's merchant (Lucia Goals, id 2), opened as a rating row opens it. */
    private fun merchant(): Activity = open(Intent(app, BettorActivity::class.java).putExtra("id", "2")).also {
        // The profile is ready once the merchant's name shows.
        waitForText(it, "Lucia Goals")
    }

    private fun Activity.assertLockedForSale() {
        val buy = findViewById<TextView>(R.id.btnPaidSubscribe)
        assertTrue("a merchant gets the paid button", buy.isShown && buy.isEnabled)
        assertEquals(app.getString(R.string.buy_subscription), buy.text.toString())
        assertFalse("and not the free one", findViewById<View>(R.id.btnSubscribe).isShown)
        // The locked avatar drawable stays while the profile is for sale, followed or not.
        assertEquals(R.drawable.ic_avatar_lock_profile, shadowOf(findViewById<ImageView>(R.id.vLocker).drawable).createdFromResId)
    }

    @Test
    fun buyingAMerchantsSubscriptionLeavesTheAppAndUnlocksNothing() {
        signUpWithProfile()
        // The flag is set before the profile opens.
        utils.isMarketplaceEnabled = true
        val profile = merchant()
        profile.assertLockedForSale()
        profile.findViewById<View>(R.id.btnPaidSubscribe).performClick()
        val shop = profile.nextScreen()
        assertEquals(Intent.ACTION_VIEW, shop.action)
        // The page's path ends with the merchant's id.
        assertEquals("https://www.sportsportal.example/en/profile/2", shop.dataString)

        // without the marketplace the button only tells so
        utils.isMarketplaceEnabled = false
        profile.findViewById<View>(R.id.btnPaidSubscribe).performClick()
        settle(300)
        // The dialog is found by its cancel button; after cancel it is gone and no screen was
        // started.
        assertNotNull("the marketplace dialog", dialogWith(R.id.button_cancel))
        clickInDialog(R.id.button_cancel)
        assertNull(dialogWith(R.id.button_cancel))
        assertNull(shadowOf(profile).nextStartedActivity)

        // following is free and brings only the free forecasts
        profile.click(R.id.btnSubscribeSmall)
        // Following shows a toast once the server answers, and the test waits for it.
        waitUntil("the follow") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.free_forecasts_subscribed) }
        profile.finish()
        // Reopening shows the followed state as loaded anew: still locked, with the unfollow
        // background.
        val followed = merchant()
        followed.assertLockedForSale()
        val follow = followed.findViewById<View>(R.id.btnSubscribeSmall)
        assertEquals(R.drawable.bg_subscribe_small_button_unsubscribe, shadowOf(follow.background).createdFromResId)
        // and unfollows, which leaves the seed's merchant as it was
        followed.click(R.id.btnSubscribeSmall)
        // The unfollow shows nothing to wait for, so a fixed settle gives the request time.
        settle(1000)
        followed.finish()
        val again = merchant().findViewById<View>(R.id.btnSubscribeSmall)
        // The subscribe background shows that the unfollow reached the server, which leaves the
        // seed merchant unfollowed for other tests.
        assertEquals(R.drawable.bg_subscribe_small_button_subscribe, shadowOf(again.background).createdFromResId)
    }
}
