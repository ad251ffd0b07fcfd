/*
 * Callbacks driving a comment word counter: its color state, the count, and a label chosen by
 * string id.
 */
package com.valvorix.bi.view

interface BetCommentView {

    fun showGreenCounterState()

    fun showGrayCounterState()

    fun showWordsCount(count: Int)

    fun showTextLabel(stringId: Int)

}
