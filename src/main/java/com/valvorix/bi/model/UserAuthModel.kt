/*
 * Groups user and session ids with the profile and account list.
 */
package com.valvorix.bi.model

data class UserAuthModel(
    val userId: String,
    val sessionId: String,
    val created: Boolean,
    val profile: ProfileExtendedModel,
    val accounts: List<AccountModel>
)
