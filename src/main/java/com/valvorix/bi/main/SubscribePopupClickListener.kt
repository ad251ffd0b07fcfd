/*
 * Handles the subscribe button of a popup. A user who is present on App.instance subscribes
 * straight away through the activity, while a null user is sent to the auth screen. The dialog is
 * left open on both paths.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.App
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.event.AuthFromEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

private class SubscribePopupClickListener(private val dialog: AlertDialog, private val activity: MainActivity, manager: LinearLayoutManager, list: List<*>) : View.OnClickListener {
        override fun onClick(view: View) = activity.run {
            if(App.instance.user != null) {
                activity.subscribeFromPopUp()
            } else {
                // Not logged in: remember where auth was started from and open the login screen
                EventBus.getDefault().postSticky(AuthFromEvent(Screen.PREDICTIONS.applyWithParam("all")))
                // AuthActivity is started through Anko's helper with no extras.
                AnkoInternals.internalStartActivity(activity, AuthActivity::class.java, emptyArray())
            }
        }
    }
