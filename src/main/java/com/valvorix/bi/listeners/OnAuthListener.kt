/*
 * Auth callbacks; onAuthCreated defaults every argument to null, so callers may pass any subset.
 */
package com.valvorix.bi.listeners

interface OnAuthListener {
    fun onAuthExist(authName: String?)
    fun onAuthCreated(userId: String? = null, id: String? = null, name: String? = null, method: String? = null)
    fun onAuthVia(authName: String?)
    fun onSignInVia(authName: String)
}
