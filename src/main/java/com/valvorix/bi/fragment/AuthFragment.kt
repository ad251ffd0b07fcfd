package com.valvorix.bi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.valvorix.bi.R
import com.valvorix.bi.listeners.ToolbarUpdateListener

/**
 * The sign-in screen of AuthActivity and of the signed-out profile tab. It holds the social
 * buttons (AuthSocialFragment) in contentFrame; the e-mail sign-in, sign-up and password reset
 * screens are pushed over them on this fragment's back stack.
 */
class AuthFragment : BaseFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_auth

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.contentFrame, AuthSocialFragment(), "fragment_social")
                .commit()
        }
    }

    /**
     * Back leaves the pushed screen; on the social buttons it closes the host screen.
     */
    fun onBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            // Back on the buttons inside the profile tab, its toolbar shows the tab again.
            if (childFragmentManager.backStackEntryCount == 1) {
                (parentFragment as? ToolbarUpdateListener)?.onUpdateToolBar(getString(R.string.bottom_profile), false) {}
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Sign-in results (Google, Facebook, VK) come back through the host activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
