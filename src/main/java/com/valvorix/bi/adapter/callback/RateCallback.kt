/*
 * Three parameterless hooks for like, dislike and cancel clicks.
 */
package com.valvorix.bi.adapter.callback

abstract class RateCallback {
    abstract fun onLikeClick()
    abstract fun onDislikeClick()
    abstract fun onCancelClick()
}
