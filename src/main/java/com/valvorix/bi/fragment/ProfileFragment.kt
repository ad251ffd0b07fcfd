/*
 * Hosts either a UserFragment or an AuthFragment in R.id.container, choosing by whether
 * App.instance.user has a userId. The container is rebuilt when the view is created and again when
 * sticky auth events arrive through EventBus, which is registered only between onStart and onStop.
 * The created flag decides whether a rebuild makes a fresh UserFragment or keeps the one built
 * from an AuthProfileCreatedFragmentEvent. Activity results and rate-type changes are forwarded to
 * the current userFragment.
 */
package com.valvorix.bi.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.FavoritesActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.event.auth.AuthProfileCreatedFragmentEvent
import com.valvorix.bi.event.auth.AuthProfileFragmentEvent
import com.valvorix.bi.event.auth.ChangeAuthStateEvent
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.listeners.ToolbarUpdateListener
import com.valvorix.bi.main.MainActivity
import kotlinx.android.synthetic.main.fragment_profile.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class ProfileFragment : BaseFragment(), RateTypeChangedListener, ToolbarUpdateListener {
    private var userFragment: UserFragment? = null
    /**
     * When true, the next rebuild creates a new UserFragment from the signed-in userId and the
     * "action" argument. onAuthCreatedEvent sets it false, so a later onViewCreated reuses the
     * fragment that event built.
     */
    private var created = true

    companion object {
        /**
         * With a null action no arguments Bundle is set, so arguments?.getString("action") yields
         * null at each rebuild.
         */
        fun newInstance(action: String?): ProfileFragment {
            val fragment = ProfileFragment()

            if (action != null) {
                val args = Bundle()
                args.putString("action", action)
                fragment.arguments = args
            }

            return fragment
        }
    }

    override fun getLayoutResource() = R.layout.fragment_profile

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarMenu()
        // The return inside the inline let leaves onViewCreated, so the AuthFragment below is
        // added only when there is no userId or no userFragment.
        App.instance.user?.userId?.let {
            if (created) {
                userFragment = UserFragment.newInstance(it, arguments?.getString("action"))
            }

            userFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.container, it, "fragment_user")
                    commit()
                }
                return
            }
        }

        val fragment = AuthFragment()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment, "fragment_auth")
            commit()
        }
    }


    /**
     * Results of the SettingsActivity request started from the toolbar arrive here and are passed
     * to userFragment. When there is no userFragment, they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        userFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun notifyRateTypeChanged(type: String) {
        userFragment?.notifyRateTypeChanged(type)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAuthEvent(event: AuthProfileFragmentEvent) {
        // The sticky event is removed only under MainActivity. Under any other host it stays and
        // is delivered again at every onStart registration, which rebuilds the container each
        // time.
        if (activity is MainActivity) {
            EventBus.getDefault().removeStickyEvent(event)
        }
        onUpdateToolBar(getString(R.string.bottom_profile), false, {})

        // Resetting created discards any fragment kept by onAuthCreatedEvent, so the user screen
        // is rebuilt from the current userId.
        created = true
        App.instance.user?.userId?.let {
            if (created) {
                userFragment = UserFragment.newInstance(it, arguments?.getString("action"))
            }

            userFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.container, it, "fragment_user")
                    commit()
                }
                return
            }
        }

        val fragment = AuthFragment()
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment, "fragment_auth")
            commit()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAuthCreatedEvent(event: AuthProfileCreatedFragmentEvent) {
        if (activity is MainActivity) {
            EventBus.getDefault().removeStickyEvent(event)
        }
        onUpdateToolBar(getString(R.string.bottom_profile), false, {})

        // Kept by clearing created, but it is shown only if App.instance.user has a userId;
        // otherwise AuthFragment replaces it.
        userFragment = UserFragment.newInstance(event.userId, event.name, event.avatar, event.email)
        // Later onViewCreated calls also keep this fragment until onAuthEvent resets the flag.
        created = false
        App.instance.user?.userId?.let {
            if (created) {
                userFragment = UserFragment.newInstance(it, arguments?.getString("action"))
            }

            userFragment?.let {
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.container, it, "fragment_user")
                    commit()
                }
                return
            }
        }

        val fragment = AuthFragment()

        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment, "fragment_auth")
            commit()
        }


    }

    fun onBackPressed() {
        // The safe cast gives null both when no fragment has the tag and when the tagged fragment
        // is not an AuthFragment. Either case finishes the activity.
        val authFragment = childFragmentManager.findFragmentByTag("fragment_auth") as? AuthFragment
        if (authFragment == null || !authFragment.isAdded) {
            activity?.finish()
        } else {
            authFragment.onBackPressed()
        }

    }

    override fun onStart() {
        super.onStart()
        // Registering delivers pending sticky events at once, so the rebuild handlers run only
        // while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun setToolbarMenu() {
        toolbar.title = getString(R.string.bottom_profile)
        // The menu is inflated on each onViewCreated. Favorites is visible only when a user is
        // signed in, and onChangeAuthState keeps that in step.
        toolbar.inflateMenu(R.menu.settings)
        toolbar.menu.findItem(R.id.miFavorites).isVisible = App.instance.user != null
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.miFavorites -> requireActivity().startActivity<FavoritesActivity>()
                R.id.rate -> startActivityForResult<SettingsActivity>(SettingsActivity.CODE_CHANGE_RATE_TYPE)
            }
            // Returning false reports the click as not consumed.
            return@setOnMenuItemClickListener false
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onChangeAuthState(event: ChangeAuthStateEvent) {
        toolbar.menu.findItem(R.id.miFavorites).isVisible = App.instance.user != null
    }

    override fun onUpdateToolBar(title: String, showBackButton: Boolean, navigationClickListener: ((View) -> Unit)) {
        toolbar.title = title
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.ic_back)
            toolbar.setNavigationOnClickListener { navigationClickListener(it) }
        } else {
            toolbar.navigationIcon = null
        }
    }
}
