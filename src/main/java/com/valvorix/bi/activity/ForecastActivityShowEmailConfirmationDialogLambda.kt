/*
 * A callable that, when invoked, first shows the email confirmation progress dialog and then asks
 * the activity's profile presenter to request confirmation of the captured email.
 */
package com.valvorix.bi.activity

internal class ForecastActivityShowEmailConfirmationDialogLambda(private val email: String, private val activity: ForecastActivity) : () -> Unit {

    override operator fun invoke() {
        activity.dialogManager.showEmailConfirmationProgressDialog()
        activity.editProfilePresenter.requestEmailConfirmation(email)
    }

}
