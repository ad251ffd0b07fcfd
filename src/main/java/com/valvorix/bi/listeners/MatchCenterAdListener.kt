/*
 * Two callbacks reporting that an ad was shown or clicked.
 */
package com.valvorix.bi.listeners

interface MatchCenterAdListener {
    fun onAdShown()
    fun onAdClicked()
}
