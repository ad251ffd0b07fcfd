/*
 * Abstract base fragment that wires up to four sign-in buttons (Facebook, VK, Google, email),
 * which it finds in the host activity by resource ids that subclasses supply. A provider click
 * sets that button's progress to 50 and starts the SDK login. The result comes back through
 * onActivityResult or the Facebook callback, which passes the token to the injected presenter. The
 * presenter answers through the AuthSocialView methods, which reset the button and toast on
 * failure, or store the session as JSON and notify the host's OnAuthListener. onViewCreated must
 * run before any click, and the presenter is disposed in onDestroy.
 */
package com.valvorix.bi.fragment

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.event.RegistrationEvent
import com.valvorix.bi.listeners.OnAuthListener
import com.valvorix.bi.model.UserAuthModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.presenter.impl.AuthSocialPresenterImpl
import com.valvorix.bi.ui.button.ButtonCircularProgressButton
import com.valvorix.bi.view.AuthSocialView
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * Activities that contain this fragment may implement the
 * [OnAuthListener] interface
 * to handle interaction events.
 */
abstract class SocialFragment : BaseFragment(), AuthSocialView {
    private val gson: Gson by inject()
    /**
     * A null id skips the lookup, so that button stays null and every later `?.` call on it does
     * nothing.
     */
    abstract fun getFacebookResId(): Int?
    abstract fun getVkResId(): Int?
    abstract fun getGoogleResId(): Int?
    abstract fun getEmailResId(): Int?

    private var btnFacebook: ButtonCircularProgressButton? = null
    private var btnVk: ButtonCircularProgressButton? = null
    var btnGoogle: ButtonCircularProgressButton? = null
    private var btnEmail: ButtonCircularProgressButton? = null
    /**
     * Built on the first Google click and reused for later clicks.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Null when the host context does not implement OnAuthListener, in which case auth
     * notifications are silently dropped.
     */
    private var authListener: OnAuthListener? = null

    /**
     * Facebook results only reach the registered callback if this manager is fed activity results,
     * which happens at the end of onActivityResult.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Koin receives a map pairing "View" with this fragment, so the presenter can call back into
     * the AuthSocialView methods below.
     */
    val presenter: AuthSocialPresenterImpl by inject { hashMapOf("View" to this) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        authListener = context as? OnAuthListener
    }

    override fun onDestroy() {
        // Disposed before super so the presenter stops work while the fragment is still valid.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getFacebookResId()?.let {
            // Looked up in the activity, not in this fragment's view, so the ids must exist in the
            // activity hierarchy by the time this view is created.
            btnFacebook = activity?.findViewById(it)
        }

        getVkResId()?.let {
            btnVk = activity?.findViewById(it)
        }

        getGoogleResId()?.let {
            btnGoogle = activity?.findViewById(it)
        }

        getEmailResId()?.let {
            btnEmail = activity?.findViewById(it)
        }

        // Facebook button initialization.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // Error and cancel only clear the spinner; no toast is shown here.
            override fun onError(error: FacebookException?) {
                setButtonProgress(btnFacebook, false)
            }

            override fun onSuccess(result: LoginResult?) {
                // A null result or token does nothing, so the button keeps spinning.
                result?.accessToken?.token?.let {
                    presenter.authByFacebook(it)
                }
            }

            override fun onCancel() {
                setButtonProgress(btnFacebook, false)
            }
        })

        btnEmail?.setOnClickListener {
            // The event is posted before the transaction, which swaps contentFrame for
            // SignInFragment and adds it to the back stack so Back returns here.
            EventBus.getDefault().post(RegistrationEvent())
            fragmentManager?.beginTransaction()
                    ?.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                    ?.replace(R.id.contentFrame, SignInFragment())
                    ?.addToBackStack(null)
                    ?.commit()
        }

        btnFacebook?.setOnClickListener {
            setButtonProgress(btnFacebook, true)
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email"))
        }

        btnGoogle?.setOnClickListener {
            setButtonProgress(btnGoogle, true)
            if (googleSignInClient == null) {
                val googleSignInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                googleSignInOptionsBuilder.requestEmail()
                // Asks Google for a server auth code tied to the server_client_id string resource,
                // in addition to email.
                googleSignInOptionsBuilder.requestServerAuthCode(getString(R.string.server_client_id))
                val googleSignInOptions = googleSignInOptionsBuilder.build()
                // With no activity the client stays null, the intent is null and the next click
                // tries to build it again.
                activity?.let {
                    googleSignInClient = GoogleSignIn.getClient(it, googleSignInOptions)
                }
            }
            val intent = googleSignInClient?.signInIntent
            // Request code 0 is the value onActivityResult checks to recognise the Google result.
            activity?.startActivityForResult(intent, 0)
        }

        btnVk?.setOnClickListener {
            setButtonProgress(btnVk, true)
            activity?.let { VKSdk.login(it) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // VKSdk.onActivityResult returns true when the result was VK's and it has called the
        // callback; only otherwise do the Google and Facebook paths run.
        if (!VKSdk.onActivityResult(requestCode, resultCode, intent, object : VKCallback<VKAccessToken> {
                    override fun onResult(res: VKAccessToken?) {
                        res?.accessToken?.let {
                            // The second argument is "livescore" for ad builds and null otherwise.
                            presenter.authByVk(it, if (utils.isAdBuild) "livescore" else null)
                        }
                    }

                    override fun onError(error: VKError?) {
                        setButtonProgress(btnVk, false)
                        Toast.makeText(requireActivity(),
                                getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
                    }
                })) {
            super.onActivityResult(requestCode, resultCode, intent)

            if (requestCode == 0) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent)
                googleSignIn(result)
            }

            // Every result VK does not handle goes to Facebook's manager, including the Google
            // one.
            callbackManager.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onInnerError() {
        Toast.makeText(requireActivity(),
                getString(R.string.error_inner), Toast.LENGTH_SHORT).show()
    }

    override fun onAuthViaFacebook(userAuthModel: UserAuthModel) {
        // The Facebook button's progress is not reset here, unlike the Google and VK success
        // paths.
        authListener?.onAuthVia("fb")
        openUserProfile(userAuthModel)
    }

    override fun onAuthViaFacebookConnectionError() {
        setButtonProgress(btnFacebook, false)
        Toast.makeText(requireActivity(),
                getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
    }

    override fun onAuthViaGoogle(userAuthModel: UserAuthModel) {
        authListener?.onAuthVia("google")
        setButtonProgress(btnGoogle, false)
        openUserProfile(userAuthModel)
    }

    override fun onAuthViaGoogleConnectionError() {
        setButtonProgress(btnGoogle, false)
        Toast.makeText(requireActivity(),
                getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
    }

    override fun onAuthViaVK(userAuthModel: UserAuthModel) {
        authListener?.onAuthVia("vk")
        setButtonProgress(btnVk, false)
        openUserProfile(userAuthModel)
    }

    override fun onAuthViaVKConnectionError() {
        setButtonProgress(btnVk, false)
        Toast.makeText(requireActivity(),
                getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
    }

    /**
     * Expects "facebook", "vk" or "google"; any other value resets no button, but the ban toast is
     * still shown.
     */
    override fun onUserBannedAuthError(via: String) {
        when (via) {
            "facebook" -> setButtonProgress(btnFacebook, false)
            "vk" -> setButtonProgress(btnVk, false)
            "google" -> setButtonProgress(btnGoogle, false)
        }
        Toast.makeText(requireActivity(), R.string.error_ban, Toast.LENGTH_SHORT).show()
    }

    /**
     * Progress 50 draws the button as busy and 0 as idle.
     */
    fun setButtonProgress(button: ButtonCircularProgressButton?, progress: Boolean) {
        if (progress) {
            button?.setProgress(50)
        } else {
            button?.setProgress(0)
        }
    }

    private fun googleSignIn(result: GoogleSignInResult) {
        if (result.isSuccess) {
            // The token is fetched on a background dispatcher because GoogleAuthUtil.getToken
            // blocks and must not run on the main thread.
            GlobalScope.launch(Dispatchers.Default) {
                val token = withContext(Dispatchers.Default) {
                    getAccessToken(result.signInAccount?.account)
                }
                // A null token means no Google account or token was obtained, so the spinner is
                // cleared and a connection error is shown.
                token?.let {
                    presenter.authByGoogle(it)
                } ?: run {
                    setButtonProgress(btnGoogle, false)
                    Toast.makeText(requireActivity(),
                            getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            setButtonProgress(btnGoogle, false)
            Toast.makeText(requireActivity(),
                    getString(R.string.connection_error_oops), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openUserProfile(userAuthModel: UserAuthModel) {
        // The session is stored as JSON holding only userId and sessionId.
        utils.user = gson.toJson(UserSessionModel(
                userAuthModel.userId,
                userAuthModel.sessionId))

        // Only the first account is stored; an empty list leaves whatever utils.account already
        // held.
        if (userAuthModel.accounts.isNotEmpty()) {
            utils.account = gson.toJson(userAuthModel.accounts.first())
        }

        // The profile is saved only when the App has none yet and its current user matches the
        // returned userId.
        if (App.instance.profile == null) {
            if (App.instance.user?.userId == userAuthModel.userId) {
                utils.profile = gson.toJson(userAuthModel.profile)
            }
        }

        // New users get onAuthCreated with id, avatar and name; existing users get onAuthExist
        // with only the profile id.
        if (userAuthModel.created) {
            authListener?.onAuthCreated(
                    userAuthModel.profile.id,
                    userAuthModel.profile.avatar,
                    userAuthModel.profile.name)
        } else {
            authListener?.onAuthExist(userAuthModel.profile.id)
        }
    }

    companion object

    /**
     * Get Google OAuth token
     * @param account the account to get the token for
     * @return The OAuth 2.0 token
     */
    fun getAccessToken(account: Account?): String? {
        // The "oauth2:" prefix marks the rest as space-separated OAuth 2.0 scopes, here profile
        // and email.
        val scopes = "oauth2:profile email"
        // Uses the fragment's current context; in this class it is called only from the background
        // coroutine in googleSignIn.
        return GoogleAuthUtil.getToken(context, account, scopes)
    }
}
