/*
 * Holds an account's id, type and confirmation flag, which starts unconfirmed.
 */
package com.valvorix.bi.model

class AccountModel(
    val id: String? = null,
    val type: String? = null,
    val confirmed: Boolean = false
)
