package com.valvorix.bi.auth

import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.AppTest
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EmailAuthTest : AppTest() {

    @Test
    fun signsUpThenSignsInWithThatPasswordOnly() {
        val email = signUp(password = "secret12")
        val signedUp = app.user!!.userId
        PreferenceUtils(app).user = null

        val auth = launch(AuthActivity::class.java)
        auth.click(R.id.btnAuthEmail)
        auth.type(R.id.etLogin, email)
        auth.type(R.id.etPassword, "secret13")
        auth.click(R.id.btnSignIn)
        waitUntil("the refusal") { auth.findViewById<TextInputLayout>(R.id.tilPassword).error != null }
        assertEquals(app.getString(R.string.auth_invalid_email_or_password), auth.findViewById<TextInputLayout>(R.id.tilPassword).error)
        assertNull(app.user)

        auth.type(R.id.etPassword, "secret12")
        auth.click(R.id.btnSignIn)
        waitUntil("the session") { app.user != null }
        assertEquals(signedUp, app.user!!.userId)
    }
}
