/*
 * Gives SocialFragment the button ids of its layout and wires the sign-up link.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View

import com.valvorix.bi.R

import kotlinx.android.synthetic.main.fragment_auth_social.*

/**
 * The sign-in buttons of AuthFragment; SocialFragment does the sign-in, and its e-mail button
 * opens SignInFragment in AuthFragment's contentFrame.
 */
class AuthSocialFragment : SocialFragment() {

    // These are the ids SocialFragment asks for, all taken from fragment_auth_social.
    override fun getFacebookResId(): Int? = R.id.btnAuthFacebook
    override fun getVkResId(): Int? = R.id.btnAuthVk
    override fun getGoogleResId(): Int? = R.id.btnAuthGoogle
    override fun getEmailResId(): Int? = R.id.btnAuthEmail

    override fun getLayoutResource(): Int = R.layout.fragment_auth_social

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtSignUp.setOnClickListener {
            // AuthFragment adds this fragment through its child manager, so fragmentManager here
            // is that manager. The replace therefore fills AuthFragment's contentFrame, and the
            // back-stack entry lets AuthFragment.onBackPressed return to the buttons. If the
            // fragment is detached, the null-safe calls do nothing.
            fragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                ?.replace(R.id.contentFrame, SignUpFragment(), "fragment_sign_up")
                ?.addToBackStack(null)
                ?.commit()
        }
    }
}
