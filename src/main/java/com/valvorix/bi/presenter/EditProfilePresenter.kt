package com.valvorix.bi.presenter

interface EditProfilePresenter {

    /**
     * Only firstName is required; every other field defaults to null when omitted.
     */
    fun updateUserProfile(firstName: String, lastName: String? = null, email: String? = null,
                          phoneNumber: String? = null, city: String? = null)
}
