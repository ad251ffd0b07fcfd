/*
 * Single callback asking the implementer to dismiss an ad menu item.
 */
package com.valvorix.bi.listeners

interface BottomNavigationListener {
    fun dismissAdMenuItem()
}
