/*
 * Action and cancel button hooks that each BetDialogManager dialog uses to close itself.
 */
package com.valvorix.bi.ui.dialog

abstract class BetPlaceDialogResultCallback {
    abstract fun onAction()
    abstract fun onCancel()
}
