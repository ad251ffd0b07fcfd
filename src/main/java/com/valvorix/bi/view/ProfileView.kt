/*
 * Profile screen callbacks; onInnerError is restated but still calls the empty ErrorView default.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.ProfileExtendedModel

interface ProfileView : ErrorView {

    fun onProfile(profile: ProfileExtendedModel)

    fun onProfileConnectionError()

    override fun onInnerError() {
        super.onInnerError()
    }

}
