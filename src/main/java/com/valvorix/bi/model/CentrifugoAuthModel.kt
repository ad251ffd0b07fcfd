/*
 * Holds optional connection credentials and a blocked flag, which is false by default.
 */
package com.valvorix.bi.model

class CentrifugoAuthModel(
    val credentials: CentrifugoCredentialsModel? = null,
    val isBlocked: Boolean = false
)
