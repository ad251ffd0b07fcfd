/*
 * Tracks a bet comment's word count in six bands (under 10, then tens up to fifty and above) and
 * tells the view controller which counter to show. check hands the text to the current state,
 * which counts the words and, if the count has left its band, calls applyState with a neighbouring
 * state. applyState stores that state, and then its apply stores a fresh instance of the same
 * class and calls the matching view method. The machine starts in EMPTY without calling apply, so
 * no view method runs until the first check.
 */
package com.valvorix.bi.state

import com.valvorix.bi.utils.wordsCount

class BetCommentStateMachine(
    val viewController: BetCommentViewController
) {

    private var currentState: BetCommentState = EMPTY()
    fun check(text: String) = currentState.check(text)

    fun applyState(state: BetCommentState) {
        currentState = state
        state.apply()
    }

    private inner class EMPTY : BetCommentState {

        override fun check(text: String) {
            val size = text.wordsCount()

            when {
                // Picks the band directly from the count. For 0..9 EMPTY is applied again, so
                // showEmptyCounterState runs even when the machine is already empty.
                size in 0..9 -> applyState(EMPTY())
                size in 10..19 -> applyState(STATE_TEN_WORDS())
                size in 20..29 -> applyState(STATE_TWENTY_WORDS())
                size in 30..39 -> applyState(STATE_THIRTY_WORDS())
                size in 40..49 -> applyState(STATE_FORTY_WORDS())
                else -> applyState(STATE_FIFTY_WORDS())
            }
        }

        override fun apply() {
            currentState = EMPTY()
            viewController.showEmptyCounterState()
        }
    }

    private inner class STATE_FIFTY_WORDS : BetCommentState {

        /**
         * Moves straight to the matching band below fifty; e.g. going from 55 to 5 words
         * ends in EMPTY.
         */
        override fun check(text: String) {
            val count = text.wordsCount()
            if (count < 50) {
                EMPTY().check(text)
            }
        }

        override fun apply() {
            currentState = STATE_FIFTY_WORDS()
            viewController.showFiftyWordsCounterState()
        }
    }

    private inner class STATE_FORTY_WORDS : BetCommentState {

        override fun check(text: String) {
            val count = text.wordsCount()
            when {
                // Moves only one band per call. If the count drops from 45 to 5, this check shows
                // thirty, and three more checks are needed to reach EMPTY.
                count < 40 -> applyState(STATE_THIRTY_WORDS())
                count >= 50 -> applyState(STATE_FIFTY_WORDS())
            }
        }

        override fun apply() {
            currentState = STATE_FORTY_WORDS()
            viewController.showFortyWordsCounterState()
        }
    }

    private inner class STATE_THIRTY_WORDS : BetCommentState {

        override fun check(text: String) {
            val count = text.wordsCount()
            when {
                count < 30 -> applyState(STATE_TWENTY_WORDS())
                // A jump from 35 to 60 words lands in FORTY first, and the next check moves on to
                // FIFTY.
                count >= 40 -> applyState(STATE_FORTY_WORDS())
            }
        }

        override fun apply() {
            currentState = STATE_THIRTY_WORDS()
            viewController.showThirtyWordsCounterState()
        }
    }

    private inner class STATE_TWENTY_WORDS : BetCommentState {

        override fun check(text: String) {
            val count = text.wordsCount()
            when {
                count < 20 -> applyState(STATE_TEN_WORDS())
                count >= 30 -> applyState(STATE_THIRTY_WORDS())
            }
        }

        override fun apply() {
            currentState = STATE_TWENTY_WORDS()
            viewController.showTwentyWordsCounterState()
        }
    }

    private inner class STATE_TEN_WORDS : BetCommentState {

        override fun check(text: String) {
            val count = text.wordsCount()
            when {
                count < 10 -> applyState(EMPTY())
                // A rise past 19 re-runs EMPTY's band choice, so going from 10 to 35 words goes
                // straight to THIRTY.
                count >= 20 -> EMPTY().check(text)
            }
        }

        override fun apply() {
            currentState = STATE_TEN_WORDS()
            viewController.showTenWordsCounterState()
        }
    }
}
