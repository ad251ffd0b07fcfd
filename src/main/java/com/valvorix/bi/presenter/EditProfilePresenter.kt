package com.valvorix.bi.presenter

interface EditProfilePresenter {

    /**
     * Only the user id is required; every other field defaults to null when omitted.
     */
    fun updateUserProfile(id: String, name: String? = null, avatar: String? = null,
                          about: String? = null, locale: String? = null)
}
