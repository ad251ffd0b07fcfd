package com.valvorix.bi.view

interface UserBanView {

    /**
     * The account is banned; via names the sign-in that was refused ("email", "google", "vk",
     * "facebook").
     */
    fun onUserBannedAuthError(via: String = "email")
}
