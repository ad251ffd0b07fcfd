/*
 * Extension functions on Context that build rounded MaterialDialog popups from custom layouts,
 * each in the same order: create the dialog, attach a layout without vertical padding, set the
 * corner radius, fetch the custom view, fill its texts and click handlers, then show it. The show
 * functions display their dialog at once, while the two progress builders return a prepared dialog
 * for the caller to show and dismiss. Every button that takes a callback runs it before dismissing
 * the dialog. Several dialogs share the dialog_notification layout and differ only in which texts
 * and buttons they set.
 */
package com.valvorix.bi.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.valvorix.bi.R
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.NotificationModel
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.visible
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource

/**
 * Shows the marketplace dialog; its button only closes it.
 */
fun Context.showDialogMarketPlace() {
    val dialog = MaterialDialog(this)
    dialog.customView(viewRes = R.layout.dialog_marketplace, noVerticalPadding = true)

    dialog.cornerRadius(6F)
    // getCustomView returns the layout attached by customView, so this lookup has to come after
    // that call.
    val view = dialog.getCustomView()
    view.findViewById<TextView>(R.id.button_cancel).setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * Fills the sponsor layout from adsModel and reports three things to the listeners: the dialog
 * being shown, the register click and any cancellation.
 */
fun Context.showSponsorDialog(
    adsModel: AdsModel,
    onShowDialogListener: (AdsModel) -> Unit,
    onRegisterClickListener: (AdsModel) -> Unit,
    onCancelClickListener: () -> Unit
) {
    val dialog = MaterialDialog(this)
    dialog.customView(R.layout.dialog_sponsor_ad, noVerticalPadding = true)
    dialog.cornerRadius(6F)
    val view = dialog.getCustomView()

    view.apply {
        findViewById<ImageView>(R.id.icon).loadLogo(adsModel.image, R.color.transparent)

        val text = findViewById<TextView>(R.id.text)
        text.text = adsModel.text
        text.textColor = getColorFromCode(adsModel.textColor)

        val secondaryText = findViewById<TextView>(R.id.secondary_text)
        secondaryText.text = adsModel.secondaryText
        secondaryText.textColor = getColorFromCode(adsModel.secondaryTextColor)

        val textButton = findViewById<TextView>(R.id.button)
        textButton.text = adsModel.buttonTitle
        textButton.textColor = getColorFromCode(adsModel.buttonTitleColor)
        // The rounded background is built in code so that it can take the ad's own background
        // colour. dip(6) converts 6 dp to pixels, so on a density-2 screen the radius is 12 px.
        textButton.background = UtilsFunctions.createRoundRectShapeDrawable(
            textButton.dip(6).toFloat(),
            getColorFromCode(adsModel.buttonBackgroundColor)
        )
        textButton.setOnClickListener {
            onRegisterClickListener.invoke(adsModel)
            dialog.dismiss()
        }

        // dismiss() does not count as a cancel on an Android dialog, so this button calls
        // onCancelClickListener itself. The onCancel hook below covers system cancellation such as
        // the back button.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            onCancelClickListener.invoke()
            dialog.dismiss()
        }
    }

    with (dialog) {
        // onShow fires when the dialog is displayed and passes the same adsModel back to the
        // listener.
        onShow { onShowDialogListener.invoke(adsModel) }
        onCancel { onCancelClickListener.invoke() }
        show()
    }
}

/**
 * Confirm always closes the dialog, but it triggers updateAppListener only when model.type is
 * exactly "update". A type of "info", for example, just closes the dialog.
 */
fun Context.showNotificationDialog(model: NotificationModel, updateAppListener: () -> Unit) {

    val dialog = MaterialDialog(this)

    dialog.customView(viewRes = R.layout.dialog_notification, noVerticalPadding = true)

    dialog.cornerRadius(6F)

    val view = dialog.getCustomView()

    val confirmButton = view.findViewById<TextView>(R.id.button_success)
    confirmButton.text = model.confirmText
    confirmButton.setOnClickListener {
        if (model.type == "update") updateAppListener.invoke()
        dialog.dismiss()
    }

    view.findViewById<TextView>(R.id.text).text = model.title
    view.findViewById<TextView>(R.id.warning_text).text = model.warning

    val declineButton = view.findViewById<TextView>(R.id.button_decline)
    // When there is no decline text, the button is hidden and gets no click handler. Otherwise it
    // is shown explicitly, so the layout's default visibility does not matter.
    if (model.declineText.isNullOrEmpty()) declineButton.visible(false)
    else {
        declineButton.visible(true)
        declineButton.text = model.declineText
        declineButton.setOnClickListener { dialog.dismiss() }
    }

    dialog.show()
}

/**
 * Reuses the notification layout with fixed string resources. refundClickListener runs before the
 * dialog closes, and declining only closes it.
 */
fun Context.showCanRefundDialog(refundClickListener: () -> Unit) {
    val dialog = MaterialDialog(this)
    dialog.customView(R.layout.dialog_notification, noVerticalPadding = true)

    dialog.cornerRadius(6F)

    val view = dialog.getCustomView()

    with(view) {
        findViewById<TextView>(R.id.text).textResource = R.string.dialog_can_refund_title
        findViewById<TextView>(R.id.warning_text).textResource = R.string.dialog_can_refund_description

        findViewById<TextView>(R.id.button_success).apply {
            textResource = R.string.dialog_can_refund_action
            setOnClickListener {
                refundClickListener()
                dialog.dismiss()
            }
        }

        findViewById<TextView>(R.id.button_decline).apply {
            textResource = R.string.dialog_can_refund_dismiss
            setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    dialog.show()
}

fun Context.showRefundSuccessDialog() {
    val dialog = MaterialDialog(this)
    dialog.customView(R.layout.dialog_notification, noVerticalPadding = true)

    dialog.cornerRadius(6F)

    val view = dialog.getCustomView()

    with(view) {
        findViewById<TextView>(R.id.text).textResource = R.string.dialog_success_refund_title
        findViewById<TextView>(R.id.warning_text).textResource = R.string.dialog_success_refund_subtitle
        // Hiding the decline button leaves a single button, and that button only closes the
        // dialog.
        findViewById<View>(R.id.button_decline).visible(false)

        findViewById<TextView>(R.id.button_success).apply {
            textResource = R.string.dialog_success_refund_button
            setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    dialog.show()
}

/**
 * repeatClickListener runs only from the repeat button; the cancel button closes the dialog
 * without calling it.
 */
fun Context.showErrorNoInternetDialog(
    repeatClickListener: () -> Unit
) {
    val dialog = MaterialDialog(this)
    dialog.customView(
        viewRes = R.layout.dialog_bet_place_error_no_internet,
        noVerticalPadding = true
    )

    dialog.cornerRadius(6F)

    val view = dialog.getCustomView()

    with(view) {
        findViewById<TextView>(R.id.button_repeat).apply {
            textResource = R.string.connection_error_action
            setOnClickListener {
                repeatClickListener()
                dialog.dismiss()
            }
        }
        findViewById<TextView>(R.id.button_cancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    dialog.show()
}

/**
 * Returns the progress dialog without showing it. The warning text is hidden here, while the
 * profile variant below fills it with a subtitle instead.
 */
fun Context.getRefundProgressDialog(): MaterialDialog {
    val dialog = MaterialDialog(this)
    dialog.customView(R.layout.dialog_bet_place_progress, noVerticalPadding = true)

    dialog.cornerRadius(6F)

    dialog.getCustomView().findViewById<View>(R.id.warning_text).visible(false)

    return dialog
}

fun Context.getProfileProgressDialog(): MaterialDialog {
    val dialog = MaterialDialog(this)
    dialog.customView(R.layout.dialog_bet_place_progress, noVerticalPadding = true)

    dialog.cornerRadius(6F)

    val textView = dialog.getCustomView().findViewById<TextView>(R.id.warning_text)
    textView.textResource = R.string.dialog_profile_progress_subtitle

    return dialog
}
