/*
 * Exercises e-mail sign-in, sign-up and password reset on AuthActivity against the server. Field
 * checks run as the text is typed: an error shows under the field, and the button stays disabled
 * until the e-mail is well formed, the password has six characters and, on sign-up, the
 * confirmation matches. Server refusals come back either as field errors or as toasts. No session
 * is stored while a refusal stands.
 */
package com.valvorix.bi.auth

import android.app.Activity
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class EmailAuthTest : AppTest() {

    @Test
    fun signsUpThenSignsInWithThatPasswordOnly() {
        val email = signUp(password = "secret12")
        val signedUp = app.user!!.userId
        // Dropping only the stored session signs the user out while the account stays on the
        // server, so the next sign-in has to find it.
        PreferenceUtils(app).user = null

        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.btnAuthEmail)
        auth.type(R.id.etLogin, email)
        // This password is one character off from the one used at sign-up.
        auth.type(R.id.etPassword, "secret13")
        auth.click(R.id.btnSignIn)
        // The refusal shows under the password field rather than as a toast.
        waitUntil("the refusal") { auth.findViewById<TextInputLayout>(R.id.tilPassword).error != null }
        assertEquals(app.getString(R.string.auth_invalid_email_or_password), auth.findViewById<TextInputLayout>(R.id.tilPassword).error)
        assertNull(app.user)

        auth.type(R.id.etPassword, "secret12")
        auth.click(R.id.btnSignIn)
        waitUntil("the session") { app.user != null }
        // The sign-in reaches the same user id that sign-up created.
        assertEquals(signedUp, app.user!!.userId)
    }

    @Test
    fun signInButtonIsEnabledOnlyForAWellFormedEmailAndASixCharacterPassword() {
        val auth = signInScreen()
        assertFalse(auth.enabled(R.id.btnSignIn))

        // There is no dot after the @, so the e-mail error appears at once and keeps the button
        // off even with a valid password.
        auth.type(R.id.etLogin, "fan@mail")
        assertEquals(app.getString(R.string.auth_email_not_correct), auth.error(R.id.tilLogin))
        auth.type(R.id.etPassword, "secret12")
        assertFalse(auth.enabled(R.id.btnSignIn))

        auth.type(R.id.etLogin, "fan@mail.example")
        assertNull(auth.error(R.id.tilLogin))
        // Five characters is one short of the six that are needed, so the error shows and the
        // button stays off.
        auth.type(R.id.etPassword, "12345")
        assertEquals(app.getString(R.string.auth_password_not_full), auth.error(R.id.tilPassword))
        assertFalse(auth.enabled(R.id.btnSignIn))

        // Worked case: exactly six characters clears the error, and with a valid e-mail the button
        // turns on.
        auth.type(R.id.etPassword, "123456")
        assertNull(auth.error(R.id.tilPassword))
        assertTrue(auth.enabled(R.id.btnSignIn))
    }

    @Test
    fun aBannedAccountIsRefusedWithTheBanMessage() {
        val auth = signInScreen()
        // The server refuses this account as banned, and the screen stays open for another try.
        auth.type(R.id.etLogin, "bob@example.com")
        auth.type(R.id.etPassword, "bobpass1")
        auth.click(R.id.btnSignIn)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_ban), ShadowToast.getTextOfLatestToast())
        assertNull(app.user)
        assertFalse(auth.isFinishing)
    }

    @Test
    fun signUpChecksTheFieldsAndTheConfirmation() {
        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.txtSignUp)
        // The confirmation field stays disabled until a password has been entered.
        assertFalse(auth.enabled(R.id.tilPasswordConfirm))

        auth.type(R.id.etEmail, "fan@mail.example")
        // Whitespace is refused where it is typed or pasted.
        auth.type(R.id.etPassword, "abc def")
        // The field stays empty, so the whole text containing a space was rejected, not just the
        // space.
        assertEquals("", auth.text(R.id.etPassword))
        auth.type(R.id.etPassword, "secret12")
        assertTrue(auth.enabled(R.id.tilPasswordConfirm))

        auth.type(R.id.etPasswordConfirm, "secret13")
        assertEquals(app.getString(R.string.auth_password_not_match), auth.error(R.id.tilPasswordConfirm))
        assertFalse(auth.enabled(R.id.btnSignUp))
        // A tap while the confirmation differs still signs nobody up.
        auth.click(R.id.btnSignUp)
        assertNull(app.user)

        auth.type(R.id.etPasswordConfirm, "secret12")
        assertNull(auth.error(R.id.tilPasswordConfirm))
        assertTrue(auth.enabled(R.id.btnSignUp))
    }

    @Test
    fun signUpShowsTheServerRefusalsUnderTheEmail() {
        val taken = signUp()
        PreferenceUtils(app).user = null

        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.txtSignUp)
        // This e-mail was already registered by signUp, so the server's email_in_use answer is
        // shown under the e-mail field.
        auth.type(R.id.etEmail, taken)
        auth.type(R.id.etPassword, "secret12")
        auth.type(R.id.etPasswordConfirm, "secret12")
        auth.click(R.id.btnSignUp)
        waitUntil("email_in_use") { auth.error(R.id.tilEmail) == app.getString(R.string.auth_registration_email_in_use) }

        // Well formed for the app, refused by the server.
        auth.type(R.id.etEmail, "fan${System.nanoTime()}@mail.c1")
        // The password fields keep their matching values, so only the e-mail changes between the
        // two refusals.
        auth.click(R.id.btnSignUp)
        // The nanoTime part keeps the address unused, which leaves the domain as the only ground
        // for refusal.
        waitUntil("invalid_email") { auth.error(R.id.tilEmail) == app.getString(R.string.auth_registration_invalid_email) }
        assertNull(app.user)
    }

    @Test
    fun resetPasswordSendsTheTokenForAKnownEmailOnly() {
        val auth = signInScreen()
        auth.click(R.id.txtForgotPassword)

        // With no @ at all, the app's own check fails before anything is sent.
        auth.type(R.id.etEmail, "nobody")
        assertEquals(app.getString(R.string.auth_email_not_correct), auth.error(R.id.tilEmail))

        auth.type(R.id.etEmail, "nobody@mail.example")
        // An unknown e-mail brings a toast and no dialog.
        auth.click(R.id.btnSend)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_email_not_found), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        auth.type(R.id.etEmail, "max@example.com")
        auth.click(R.id.btnSend)
        waitUntil("the token-sent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Closing the token-sent dialog takes the screen from the reset form back to the sign-in
        // form, and the pause after it lets that change run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        settle(500)
        assertNull(auth.findViewById(R.id.btnSend))
        assertTrue(auth.findViewById<View>(R.id.btnSignIn).isShown)
    }

    /**
     * Opens AuthActivity and taps the e-mail option to reach the sign-in form.
     */
    private fun signInScreen() = launch(AuthActivity::class.java).apply { click(R.id.btnAuthEmail) }

    /**
     * Returns null when the field shows no error, so assertNull checks that the error has been
     * cleared.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    private fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled
}
