/*
 * Carries four nullable profile strings; receivers must handle each one being null.
 */
package com.valvorix.bi.event.auth

class AuthProfileCreatedFragmentEvent(
        val userId: String?,
        val avatar: String?,
        val name: String?,
        val email: String?
)
