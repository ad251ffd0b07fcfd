/*
 * Hooks a bet bottom sheet calls to place a bet, confirm email, start the competition blog, or
 * change a comment.
 */
package com.valvorix.bi.ui.dialog

import com.valvorix.bi.data.body.BetPlaceRequestBody

abstract class BetPlaceBottomSheetDialogCallback {
    abstract fun onPlaceBet(betPlaceRequestBody: BetPlaceRequestBody)
    abstract fun onConfirmEmail()
    abstract fun startCompetitionBlog()
    abstract fun onChangeComment(comment: String)
}
