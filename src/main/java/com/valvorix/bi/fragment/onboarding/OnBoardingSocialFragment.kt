package com.valvorix.bi.fragment.onboarding

import com.valvorix.bi.R
import com.valvorix.bi.fragment.SocialFragment

class OnBoardingSocialFragment: SocialFragment() {

    override val vkResId: Int? = R.id.btnVk
    override val googleResId: Int? = R.id.btnGoogle
    override val emailResId: Int? = R.id.btnEmail
    override val facebookResId: Int? = R.id.btnFacebook

    /**
     * Only the exact value "ru" selects the Russian layout. Any other value, including empty,
     * gives the English one.
     */
    override fun getLayoutResource(): Int {

        return if (utils.language == "ru")
            R.layout.fragment_onboarding_social_ru
        else
            R.layout.fragment_onboarding_social_en
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
