package com.valvorix.bi.utils

import java.util.TimerTask

/**
 * A TimerTask with a callable run(), so subclasses can start theirs with super.run().
 */
open class CustomTask : TimerTask() {
    override fun run() {}
}
