/*
 * Social sign-in results for Google, Facebook and VK. Each provider has its own success callback
 * carrying the auth model and its own connection-error callback; inner and ban errors are
 * inherited.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.UserAuthModel

interface AuthSocialView : ErrorView, UserBanView {

    fun onAuthViaGoogle(userAuth: UserAuthModel)

    fun onAuthViaFacebook(userAuth: UserAuthModel)

    fun onAuthViaVK(userAuth: UserAuthModel)

    fun onAuthViaGoogleConnectionError()

    fun onAuthViaFacebookConnectionError()

    fun onAuthViaVKConnectionError()

}
