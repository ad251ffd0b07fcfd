/*
 * Carries just a user id and session id, both non-null.
 */
package com.valvorix.bi.model

data class UserSessionModel(
    val userId: String,
    val sessionId: String
)
