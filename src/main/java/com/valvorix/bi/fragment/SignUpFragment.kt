/*
 * Drives email sign-up: it exposes its email, password and confirm fields, their layouts and error
 * texts to the validation interfaces it implements, and attaches those interfaces' text watchers
 * in onViewCreated. A click that passes every check starts the button's progress and hands the raw
 * email and password to the presenter. The presenter answers through the SignUpView callbacks, and
 * each error callback stops that progress again. On success the session, first account and
 * possibly the profile are stored as Gson JSON before the host's OnAuthListener is told.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.listeners.ConfirmPasswordValidationListener
import com.valvorix.bi.listeners.EmailValidationListener
import com.valvorix.bi.listeners.OnAuthListener
import com.valvorix.bi.listeners.PasswordValidationListener
import com.valvorix.bi.listeners.ToolbarUpdateListener
import com.valvorix.bi.model.UserAuthModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.presenter.impl.SignUpPresenterImpl
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.closeKeyboardAndBack
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getTrimValue
import com.valvorix.bi.view.SignUpView
import kotlinx.android.synthetic.main.fragment_sign_up.*
import org.koin.android.ext.android.inject

class SignUpFragment : BaseFragment(), SignUpView,
        EmailValidationListener, PasswordValidationListener,
        ConfirmPasswordValidationListener {

    override fun getLayoutResource(): Int = R.layout.fragment_sign_up

    /**
     * Each error text is resolved on every read through getString, so it needs the fragment to be
     * attached.
     */
    override val emailError: String get() = getString(R.string.auth_email_not_correct)

    /**
     * These getters return the synthetic view references, which only resolve while the fragment's
     * view exists.
     */
    override val emailEditText: EditText get() = etEmail

    override val emailInputLayout: TextInputLayout get() = tilEmail

    override val passwordEditText: EditText get() = etPassword

    override val passwordInputLayout: TextInputLayout get() = tilPassword

    override val passwordError: String get() = getString(R.string.auth_password_not_full)

    override val confirmPasswordEditText: EditText get() = etPasswordConfirm

    override val confirmPasswordInputLayout: TextInputLayout get() = tilPasswordConfirm

    override val confirmPasswordError: String get() = getString(R.string.auth_password_not_match)

    /**
     * Koin creates the presenter lazily on first access and passes this fragment under the key
     * "View" as its parameter.
     */
    val presenter: SignUpPresenterImpl by inject { hashMapOf("View" to this) }

    private val gson: Gson by inject()

    private var listener: OnAuthListener? = null

    private var updateToolbarListener: ToolbarUpdateListener? = null

    private val authFragment: Fragment?
        get() = parentFragment

    /**
     * This is the grandparent fragment, reached only when this fragment sits two levels deep.
     */
    private val profileFragment: Fragment?
        get() = authFragment?.parentFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.listener = context as? OnAuthListener
        // When a grandparent exists it is the only candidate, so if it does not implement
        // ToolbarUpdateListener the listener stays null and the activity is not tried.
        updateToolbarListener = if (profileFragment != null)
            profileFragment as? ToolbarUpdateListener
        else
            context as? ToolbarUpdateListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        activity?.let {
            (it.findViewById<View>(R.id.toolbar) as? Toolbar)?.apply {
                title = it.getString(R.string.auth_sign_up_title)
                // The back icon and handler are added only when none is set, so an existing
                // navigation icon keeps its own click handler.
                if (navigationIcon == null) {
                    setNavigationIcon(R.drawable.ic_back)
                    setNavigationOnClickListener { closeKeyboardAndBack(view) }
                }
            }
        }


        updateToolbarListener?.onUpdateToolBar(getString(R.string.auth_sign_up_title),
                true) { closeKeyboardAndBack(it) }

        // The switchers are looked up in the activity rather than in this fragment's view, and any
        // that is missing is skipped by the safe calls below.
        val termsOfUseAnimationPart1TextSwitcher = (getActivity()?.findViewById<View>(R.id.termsOfUseAnimationPart1) as? TextSwitcher)
        val termsOfUseAnimationPart2TextSwitcher = (getActivity()?.findViewById<View>(R.id.termsOfUseAnimationPart2) as? TextSwitcher)
        val termsOfUseAnimationPart3TextSwitcher = (getActivity()?.findViewById<View>(R.id.termsOfUseAnimationPart3) as? TextSwitcher)
        termsOfUseAnimationPart1TextSwitcher?.setInAnimation(context, R.anim.enter)
        termsOfUseAnimationPart1TextSwitcher?.setOutAnimation(context, R.anim.exit)
        termsOfUseAnimationPart2TextSwitcher?.setInAnimation(context, R.anim.enter)
        termsOfUseAnimationPart2TextSwitcher?.setOutAnimation(context, R.anim.exit)
        termsOfUseAnimationPart3TextSwitcher?.setInAnimation(context, R.anim.enter)
        termsOfUseAnimationPart3TextSwitcher?.setOutAnimation(context, R.anim.exit)

        termsOfUseAnimationPart2TextSwitcher?.setText(getString(R.string.auth_terms_of_use))
        termsOfUseAnimationPart1TextSwitcher?.setText(getString(R.string.auth_terms_of_use_description))

        val privacyPolicyText = SpannableStringBuilder(getString(R.string.auth_privacy_policy))
        // The span covers only the characters before the first space; for a text "ab cd" it colors
        // indices 0 to 2, "ab".
        val endOfBlackText = privacyPolicyText.indexOf(" ")
        val blackText = ForegroundColorSpan(view.context.getColorFromAttribute(R.attr.colorText))
        privacyPolicyText.setSpan(blackText, 0, endOfBlackText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        termsOfUseAnimationPart3TextSwitcher?.setText(privacyPolicyText)

        termsOfUseAnimationPart3TextSwitcher?.visibility = View.VISIBLE

        // The fields and validators are matched by position, so both lists must keep the same
        // order.
        btnSignUp.setConnect(
                arrayListOf(etEmail, etPassword, etPasswordConfirm),
                listOf(
                        { isValidEmail() }, { isValidPassword() },
                        { isValidConfirmPassword() }))

        btnSignUp.setOnClickListener {
            view.closeKeyboard()
            // isValid runs all three checks again at click time, so the presenter is never called
            // with input that fails them.
            if (isValid()) {
                btnSignUp.startProgress()
                presenter.signUp(etEmail.text.toString(), etPassword.text.toString())
            }
        }

        // Stays disabled until a password is entered
        tilPasswordConfirm.isEnabled = false


        // The watchers are attached after the confirm layout is disabled, so it only becomes
        // enabled through onChangePassword.
        etPasswordConfirm.addTextChangedListener(validConfirmPasswordListener)
        etPassword.addTextChangedListener(validPasswordListener)
        etEmail.addTextChangedListener(validEmailListener)

        // Assigning a new array replaces every filter the fields had before with the whitespace
        // filter alone.
        etPassword.filters = arrayOf(spaceFilter)
        etPasswordConfirm.filters = arrayOf(spaceFilter)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is released in onDestroy rather than onDestroyView, so it outlives view
        // recreation.
        presenter.dispose()

        super.onDestroy()
    }

    /**
     * The && chain short-circuits in the order email, confirm, password, so later checks are
     * skipped once one fails.
     */
    override fun isValid(): Boolean = isValidEmail() && isValidConfirmPassword() && isValidPassword()

    override fun onInnerError() {
        Toast.makeText(requireActivity(), R.string.error_inner, Toast.LENGTH_SHORT).show()
        btnSignUp.stopProgress()
    }

    override fun onRegistrationViaEmail(model: UserAuthModel) {
        val user = UserSessionModel(model.userId, model.sessionId)
        // utils.user holds the userId and sessionId pair as JSON.
        utils.user = gson.toJson(user)

        // Only the first account is saved; with an empty list any account stored earlier is left
        // unchanged.
        if (model.accounts.isNotEmpty()) {
            utils.account = gson.toJson(model.accounts.first())
        }

        val newProfile = model.profile
        // The profile is saved only when no profile is cached yet and the app's current user id
        // equals the new profile's id.
        if (App.instance.profile == null && App.instance.user?.userId == newProfile.id) {
            utils.profile = gson.toJson(newProfile)
        }

        // The untrimmed email text is passed along, and the two middle arguments are always null
        // here.
        listener?.onAuthCreated(newProfile.id, null, null, etEmail.text.toString())
    }

    override fun onRegistrationViaEmailConnectionError() {
        Toast.makeText(requireActivity(), R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
        btnSignUp.stopProgress()
    }

    override fun isValidConfirmPassword(): Boolean {
        val password = etPassword.getTrimValue()
        val confirmPassword = etPasswordConfirm.getTrimValue()

        // Trimmed values are compared, so two empty fields count as a match.
        return password == confirmPassword
    }

    override fun onChangePassword() {
        // The confirm field is rechecked only once it holds text, so it is not flagged while still
        // blank.
        if (etPasswordConfirm.getTrimValue().isNotEmpty()) checkConfirmField()

        // The confirm layout is enabled exactly while the password field holds at least one
        // character.
        tilPasswordConfirm.isEnabled = etPassword.text.isNullOrEmpty().not()

        if (etPassword.getTrimValue().isEmpty()) tilPassword.error = ""
    }

    override fun onEmailInUseException() {
        tilEmail.error = getString(R.string.auth_registration_email_in_use)
        btnSignUp.stopProgress()
    }

    override fun onInvalidEmailException() {
        tilEmail.error = getString(R.string.auth_registration_invalid_email)
        btnSignUp.stopProgress()
    }

    // Rejects any input chunk that contains whitespace
    private val spaceFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val spaceList = mutableListOf<Int>()
        (start until end).forEach {
            val char = source[it]
            if (Character.isWhitespace(char))
                spaceList.add(it)
        }
        // Returning "" drops the whole inserted chunk, so pasting "ab c" inserts nothing; null
        // keeps the source as typed.
        if (spaceList.isNotEmpty()) "" else null
    }

}
