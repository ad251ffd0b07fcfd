/*
 * Drives the account flows through the app's own screens against the server. A restored session
 * fills in the stored account and profile. A session the server does not accept leaves both empty
 * and shows an error toast. E-mail confirmation is requested from the profile editor and shows up
 * on the next start of the main screen. Signing out in the settings clears the session and resets
 * the screen. Each test begins from an account made by signUp and reads the stored state through
 * PreferenceUtils.
 */
package com.valvorix.bi.auth

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.EditProfileActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Session restore, e-mail confirmation and sign-out, on the screens that carry them. */
class AccountTest : AppTest() {

    /**
     * A getter, so each read builds a PreferenceUtils over the current app.
     */
    private val utils get() = PreferenceUtils(app)

    /**
     * Gson returns null here when no account JSON is stored.
     */
    private fun account(): AccountModel? = Gson().fromJson(utils.account, AccountModel::class.java)

    @Test
    fun theMainScreenRestoresTheStoredSessionAndRefusesAStaleOne() {
        val email = signUp()
        val userId = app.user!!.userId
        // Only the session stays stored, so the main screen has to fetch the account and the
        // profile again.
        utils.account = null
        utils.profile = null

        launch(MainActivity::class.java)
        waitUntil("the account and the profile of the session") { utils.account != null && app.profile != null }
        // The account id is the e-mail that signUp registered, and the profile id is the session's
        // user id.
        assertEquals(email, account()!!.id)
        assertEquals("email_password", account()!!.type)
        assertEquals(userId, app.profile!!.id)

        // This session is one the server refuses, so the profile request fails and nothing is
        // stored.
        utils.user = Gson().toJson(UserSessionModel("0", "stale"))
        utils.account = null
        utils.profile = null
        launch(MainActivity::class.java)
        waitUntil("the profile error") { ShadowToast.showedToast(app.getString(R.string.connection_error_oops)) }
        assertNull(utils.account)
        assertNull(app.profile)
    }

    @Test
    fun confirmingTheEmailReachesTheServerAndTheNextSessionCheckShowsIt() {
        signUp()
        assertFalse(app.isConfirmedAccount())

        val edit = launch(EditProfileActivity::class.java)
        assertEquals(app.getString(R.string.settings_email_not_confirmed), edit.findViewById<TextInputLayout>(R.id.tilEmail).error)
        edit.click(R.id.cvPasswordRequest)
        // The request counts as sent once the success dialog's text view exists.
        waitUntil("the success dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_bet_success_txt) != null }

        // A new start of the main screen checks the session again and picks up the confirmed
        // state.
        launch(MainActivity::class.java)
        waitUntil("the confirmed account") { app.isConfirmedAccount() }
    }

    @Test
    fun signingOutInTheSettingsForgetsTheSession() {
        signUp()
        val settings = launch(SettingsActivity::class.java)
        assertTrue(settings.findViewById<View>(R.id.cvExit).isShown)

        // Signing out clears the session, the profile and the stored account at once, with no
        // wait.
        settings.click(R.id.cvExit)
        assertNull(app.user)
        assertNull(app.profile)
        assertNull(utils.account)
        // With nobody signed in, the exit card is hidden and the header falls back to the generic
        // profile and sign-in texts.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.cvExit).visibility)
        assertEquals(app.getString(R.string.settings_profile), settings.text(R.id.tvName))
        assertEquals(app.getString(R.string.settings_log_register), settings.text(R.id.tvEditProfile))
    }
}
