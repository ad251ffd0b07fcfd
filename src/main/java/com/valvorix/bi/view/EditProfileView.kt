/*
 * Profile editing and email request callbacks, all with empty defaults; connection handling comes
 * from ConnectionErrorView.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.ProfileExtendedModel

interface EditProfileView : ErrorView, ConnectionErrorView {

    fun onEditProfile(user: ProfileExtendedModel) {}
    fun onRequestEmail() {}

    fun onRequestEmailError() {}

    fun onEditProfileConnectionError() {}

}
