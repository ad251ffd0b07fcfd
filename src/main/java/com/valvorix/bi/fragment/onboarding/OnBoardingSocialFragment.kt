/*
 * Configures the shared social-login fragment for onboarding by supplying its four button ids and
 * a layout chosen by language.
 */
package com.valvorix.bi.fragment.onboarding

import com.valvorix.bi.R
import com.valvorix.bi.fragment.SocialFragment

class OnBoardingSocialFragment: SocialFragment() {

    override fun getVkResId(): Int? = R.id.btnVk
    override fun getGoogleResId(): Int? = R.id.btnGoogle
    override fun getEmailResId(): Int? = R.id.btnEmail
    override fun getFacebookResId(): Int? = R.id.btnFacebook

    override fun getLayoutResource(): Int {

        // Only an exact "ru" value selects the Russian layout; any other value falls back to
        // English.
        return if (utils.language == "ru")
            R.layout.fragment_onboarding_social_ru
        else
            R.layout.fragment_onboarding_social_en
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
