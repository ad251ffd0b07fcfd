/*
 * Holds a timestamp, token and user string, each of them nullable.
 */
package com.valvorix.bi.model

class CentrifugoCredentialsModel(
    uid: String? = null,
    val timestamp: String? = null,
    val token: String? = null,
    val user: String? = null
)
