/*
 * Single callback letting the implementer apply a soft input mode.
 */
package com.valvorix.bi.listeners

interface KeyboardListener {
    fun setSoftInputMode(inputMode: Int)
}
