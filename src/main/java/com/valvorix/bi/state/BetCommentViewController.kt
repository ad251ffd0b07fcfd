package com.valvorix.bi.state

/**
 * The state machine calls one of these whenever it applies a band.
 */
interface BetCommentViewController {
    fun showEmptyCounterState()
    fun showTenWordsCounterState()
    fun showTwentyWordsCounterState()
    fun showThirtyWordsCounterState()
    fun showFortyWordsCounterState()
    fun showFiftyWordsCounterState()
}
