/*
 * Hooks for repeating or removing an attachment by position and reporting a count.
 */
package com.valvorix.bi.adapter.callback

abstract class AttachmentCallback {
    abstract fun onRepeat(position: Int)
    abstract fun onRemove(position: Int)
    abstract fun onAttachmentCount(count: Int)
}
