/*
 * Runs a password-reset screen: the user enters an email, the field is checked as they type, and a
 * tap on send asks the presenter to reset the password for that text. The presenter reports back
 * through the view callbacks, which show a confirmation dialog on success or a toast on a
 * connection error. At attach time the fragment picks a toolbar listener, and when the view is
 * created it titles the activity toolbar and wires back navigation. The presenter is created
 * lazily with this fragment as its view and is disposed in onDestroy.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.RateCallback
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.listeners.EmailValidationListener
import com.valvorix.bi.listeners.ToolbarUpdateListener
import com.valvorix.bi.presenter.ResetPasswordPresenter
import com.valvorix.bi.utils.DialogUtils
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.closeKeyboardAndBack
import com.valvorix.bi.view.ResetPasswordView

import kotlinx.android.synthetic.main.fragment_forgot_password.*

import org.koin.android.ext.android.inject

class ResetPasswordFragment : BaseFragment(), ResetPasswordView, EmailValidationListener {
    private var updateToolbarListener: ToolbarUpdateListener? = null

    override fun getLayoutResource(): Int = R.layout.fragment_forgot_password

    /**
     * Koin builds the presenter on first access, passing this fragment under the "View" key.
     */
    val presenter: ResetPasswordPresenter by inject { hashMapOf("View" to this) }

    override val emailInputLayout: TextInputLayout
        get() = tilEmail

    override val emailEditText: EditText
        get() = etEmail

    override val emailError: String
        get() = getString(R.string.auth_email_not_correct)

    override fun onInvalidEmailError() {
        Toast.makeText(requireActivity(), getString(R.string.error_email_not_found), Toast.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The grandparent fragment takes priority over the activity. If that grandparent exists
        // but does not implement ToolbarUpdateListener, the result is null rather than the
        // activity, and the toolbar update in onViewCreated is skipped.
        updateToolbarListener = if (getProfileFragment() != null) {
            getProfileFragment() as? ToolbarUpdateListener
        } else {
            context as? ToolbarUpdateListener
        }
    }

    override fun onResetPassword() {
        // Both the like and cancel actions close the keyboard and navigate back, so dismissing the
        // dialog has the same effect as confirming it.
        DialogUtils(context).showPasswordTokenSentDialog(object : RateCallback() {
            override fun onDislikeClick() {
                // not used
            }

            override fun onLikeClick() {
                this@ResetPasswordFragment.closeKeyboardAndBack(view)
            }

            override fun onCancelClick() {
                this@ResetPasswordFragment.closeKeyboardAndBack(view)
            }
        })
    }

    override fun onResetPasswordConnectionError() {
        Toast.makeText(requireActivity(), getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
    }

    private fun getProfileFragment() = getAuthFragment()?.parentFragment

    private fun getAuthFragment() = parentFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity?.findViewById<View>(R.id.toolbar) as? Toolbar)?.apply {
            title = getString(R.string.auth_reset_password_title)
            // The back icon and handler are added only when the toolbar has no icon yet, so any
            // navigation it already has is left in place.
            if (navigationIcon == null) {
                setNavigationIcon(R.drawable.ic_back)
                setNavigationOnClickListener {
                    this@ResetPasswordFragment.closeKeyboardAndBack(
                        view
                    )
                }
            }
        }

        updateToolbarListener?.onUpdateToolBar(
            getString(R.string.auth_reset_password_title),
            true
        ) { v -> this@ResetPasswordFragment.closeKeyboardAndBack(v) }

        etEmail.addTextChangedListener(validEmailListener)
        btnSend.setConnect(arrayListOf(etEmail), listOf({ isValidEmail() }))

        btnSend.setOnClickListener {
            closeKeyboard(view)
            // The analytics event is sent before validation, so taps with an invalid email are
            // logged too.
            onAnalyticsEvent(
                Event.RESTORE_PASSWORD.apply(),
                Screen.PROFILE.applyWithBiParams("type", "password")
            )
            // A reset is requested only when the input passes isValid; otherwise the click does
            // nothing beyond closing the keyboard and logging.
            if (isValid())
                presenter.resetPassword(etEmail.text.toString())
        }
    }

    override fun onDestroy() {
        // The presenter is released in onDestroy rather than onDestroyView, so it outlives a
        // recreated view.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
