/*
 * Keeps a word counter in step with comment text. check shows the word count, then gives the same
 * text to BetCommentStateMachine, which answers through the BetCommentViewController built here.
 * Each callback pairs a counter colour with a label resource.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.R
import com.valvorix.bi.state.BetCommentStateMachine
import com.valvorix.bi.state.BetCommentViewController
import com.valvorix.bi.utils.wordsCount
import com.valvorix.bi.view.BetCommentView

class BetCommentPresenter(private val view: BetCommentView) {

    /**
     * Every callback except the fifty-words one shows the gray counter; only that one switches to
     * green, with its word_counter_50 label.
     */
    private val screenStateMachine = BetCommentStateMachine(object : BetCommentViewController {

        override fun showEmptyCounterState() {
            view.apply {
                showGrayCounterState()
                showTextLabel(R.string.word_counter_0)
            }
        }

        override fun showTenWordsCounterState() {
            view.apply {
                showGrayCounterState()
                showTextLabel(R.string.word_counter_10)
            }
        }

        override fun showTwentyWordsCounterState() {
            view.apply {
                showGrayCounterState()
                showTextLabel(R.string.word_counter_20)
            }
        }

        override fun showThirtyWordsCounterState() {
            view.apply {
                showGrayCounterState()
                showTextLabel(R.string.word_counter_30)
            }
        }

        override fun showFortyWordsCounterState() {
            view.apply {
                showGrayCounterState()
                showTextLabel(R.string.word_counter_40)
            }
        }

        override fun showFiftyWordsCounterState() {
            view.apply {
                showGreenCounterState()
                showTextLabel(R.string.word_counter_50)
            }
        }
    })

    /**
     * A null string is ignored, leaving both the shown count and the counter state as they were;
     * the count is shown before the state machine runs.
     */
    fun check(s: String?) {
        s?.let {
            view.showWordsCount(it.wordsCount())
            screenStateMachine.check(it)
        }
    }

    companion object
}
