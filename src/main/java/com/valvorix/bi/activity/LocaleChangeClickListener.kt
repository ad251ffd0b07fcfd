/*
 * Click handler for a fixed locale choice. It reports the locale through the settings activity,
 * stores it with LocaleManager, and then ends the app.
 */
package com.valvorix.bi.activity

import android.os.Handler
import android.view.View
import com.valvorix.bi.utils.LocaleManager
import com.valvorix.bi.utils.killApp

internal class LocaleChangeClickListener(
    private val activity: SettingsActivity,
    private val locale: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.sendLocale(locale)
        LocaleManager.setNewLocale(activity, locale)
        // The kill is posted 100 ms later on the current thread's looper, after both locale calls
        // above have returned.
        Handler().postDelayed({ activity.killApp() }, 100)
    }
}
