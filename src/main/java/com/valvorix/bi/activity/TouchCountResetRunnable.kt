package com.valvorix.bi.activity

import kotlin.jvm.internal.Ref

/**
 * Runnable that sets the touch counter shared through the IntRef back to zero.
 */
internal class TouchCountResetRunnable(private val touchEventCount: Ref.IntRef) : Runnable {

    override fun run() {
        touchEventCount.element = 0
    }
}
