/*
 * Runs an email and password sign-in screen: it sets up the toolbar, gates the sign-in button on
 * email and password validation, and on click hands the trimmed credentials to an injected
 * presenter. The presenter answers through the view callbacks. On success the session and first
 * account are stored as JSON in utils and the host is told through OnAuthListener; each failure
 * shows a message and stops the button's progress. Toolbar updates go to the grandparent fragment
 * when there is one, otherwise to the activity, and the presenter is disposed in onDestroy.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.valvorix.bi.R
import com.valvorix.bi.listeners.EmailValidationListener
import com.valvorix.bi.listeners.OnAuthListener
import com.valvorix.bi.listeners.PasswordValidationListener
import com.valvorix.bi.listeners.ToolbarUpdateListener
import com.valvorix.bi.model.UserAuthModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.presenter.impl.AuthEmailPresenterImpl
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.closeKeyboardAndBack
import com.valvorix.bi.utils.getTrimValue
import com.valvorix.bi.view.AuthEmailView
import kotlinx.android.synthetic.main.fragment_sign_in.*
import org.koin.android.ext.android.inject

class SignInFragment : BaseFragment(), AuthEmailView, EmailValidationListener, PasswordValidationListener {


    companion object

    /**
     * Koin's inject is lazy, so the presenter is built on first access, with this fragment passed
     * under the "View" key of its parameter map.
     */
    val presenter: AuthEmailPresenterImpl by inject { hashMapOf("View" to this@SignInFragment) }
    private val gson: Gson by inject()

    private var authListener: OnAuthListener? = null
    private var updateToolbarListener: ToolbarUpdateListener? = null

    override fun onAttach(context: Context) {

        super.onAttach(context)

        // The safe cast leaves the listener null when the host doesn't implement OnAuthListener,
        // so the success notifications below are then skipped.
        authListener = context as? OnAuthListener
        // If a grandparent fragment exists but is not a ToolbarUpdateListener, the listener stays
        // null and there is no fallback to the activity.
        updateToolbarListener = if (this.profileFragment != null) {
            this.profileFragment as? ToolbarUpdateListener
        } else {
            context as? ToolbarUpdateListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.apply {

            (findViewById<View>(R.id.toolbarMain) as? Toolbar)?.apply {

                title = getString(R.string.auth_sign_in_title)

                // The back icon and handler are added only when no navigation icon is set, so an
                // existing one is kept.
                if (navigationIcon == null) {

                    setNavigationIcon(R.drawable.ic_back)
                    setNavigationOnClickListener { closeKeyboardAndBack(view = view) }
                }
            }
        }

        updateToolbarListener?.onUpdateToolBar(title = getString(R.string.auth_sign_in_title), showLogo = true) { view ->

            closeKeyboardAndBack(view = view)
        }

        // The button starts disabled, and the same field and validator pairs are registered in
        // matching order: etLogin with isValidEmail, etPassword with isValidPassword.
        btnSignIn.isEnabled = false

        etLogin.addTextChangedListener(validEmailListener)
        etPassword.addTextChangedListener(validPasswordListener)

        btnSignIn.setConnect(arrayListOf(etLogin, etPassword), listOf({ isValidEmail() }, { isValidPassword() }))
        btnSignIn.setOnClickListener {

            closeKeyboard(view = view)

            // Both fields are checked again on click before any request is sent.
            if (isValid()) {

                // Progress starts before the request, and each error callback below stops it.
                btnSignIn.startProgress()
                presenter.authByEmail(login = etLogin.getTrimValue(), password = etPassword.getTrimValue())
            }
        }

        txtForgotPassword.setOnClickListener {

            closeKeyboard(view = view)
            fragmentManager?.let { fragmentManager ->

                fragmentManager.beginTransaction().apply {

                    setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    replace(R.id.containerLayout, ResetPasswordFragment())
                    // Adding to the back stack makes Back return to this sign-in screen.
                    addToBackStack(null)
                    commit()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disposing here rather than in onDestroyView ties the presenter to the fragment instance,
        // not to its view.
        presenter.dispose()
        super.onDestroy()
    }

    override fun getLayoutResource() = R.layout.fragment_sign_in

    override fun onInnerError() {
        Toast.makeText(requireActivity(), R.string.error_inner, Toast.LENGTH_SHORT).show()
        // The safe call skips the button when the view is already gone.
        btnSignIn?.stopProgress()
    }

    override fun onUserBannedAuthError(via: String) {
        Toast.makeText(requireActivity(), R.string.error_ban, Toast.LENGTH_SHORT).show()
        btnSignIn?.stopProgress()
    }

    override val emailInputLayout: TextInputLayout get() = tilLogin

    override val emailEditText: EditText get() = etLogin

    override val emailError get() = getString(R.string.auth_email_not_correct)

    override val passwordInputLayout: TextInputLayout get() = tilPassword

    override val passwordEditText: EditText get() = etPassword

    override val passwordError get() = getString(R.string.auth_password_not_full)

    override fun onAuthViaEmail(userModel: UserAuthModel) {

        // Only userId and sessionId are kept in the stored session JSON.
        utils.user = gson.toJson(UserSessionModel(userModel.userId, userModel.sessionId))

        // An empty accounts list leaves utils.account untouched, and only the first account is
        // saved.
        if (userModel.accounts.isNotEmpty()) {

            utils.account = gson.toJson(userModel.accounts.first())
        }

        authListener?.onSignInVia("up")
        authListener?.onAuthExist(userModel.userId)
    }

    override fun onAuthViaEmailConnectionError() {

        Toast.makeText(
                requireActivity(),
                R.string.connection_error_oops,
                Toast.LENGTH_SHORT
        ).show()

        btnSignIn?.stopProgress()
    }

    override fun isValid(): Boolean {

        return isValidEmail() && isValidPassword()
    }

    override fun onInvalidEmailOrPasswordException() {
        // The fields below are used without safe calls, so the method returns if the view is gone.
        if (view == null) return

        // A single-space error marks the login field as invalid, while the message text appears
        // only under the password field.
        tilLogin.error = " "
        tilPassword.error = getString(R.string.auth_invalid_email_or_password)

        btnSignIn.stopProgressAndInvalidButton()

        // Re-registers the same field and validator pairs after the button is put in its invalid
        // state.
        btnSignIn.setConnect(arrayListOf(etLogin, etPassword), listOf({ isValidEmail() }, { isValidPassword() }))
    }

    /**
     * Resolves to the parent of the parent fragment, and is null when this fragment is not nested
     * two levels deep.
     */
    private val profileFragment: Fragment?
        get() = authFragment?.parentFragment

    private val authFragment: Fragment?
        get() = parentFragment
}
