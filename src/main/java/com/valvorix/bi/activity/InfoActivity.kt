/*
 * Full-screen notice built from a NotificationModel passed in the intent. A "warning" shows only a
 * close button, while an "update" also shows an action button that opens the store page for this
 * package. The close button and the back key both end the process rather than just finishing the
 * activity.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.view.View
import com.valvorix.bi.R
import com.valvorix.bi.model.NotificationModel
import kotlinx.android.synthetic.main.activity_info.*
import org.jetbrains.anko.browse

class InfoActivity : BaseActivity() {

    override val layoutResource: Int
        get() = R.layout.activity_info

    override val screenTheme: Int
        get() = R.style.ErrorStyle
    override val screenThemeAd: Int
        get() = R.style.ErrorStyleAd


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            val notification = intent.getParcelableExtra<NotificationModel>(EXTRA_NOTIFICATION_NEW)
            if (notification != null) {
                val type = notification.type
                txtTitle.text = notification.title
                txtDescription.text = notification.warning
                // Any other type leaves both buttons with their layout defaults and gives
                // btnAction no click listener.
                when (type) {
                    "warning" -> {
                        btnAction.visibility = View.GONE
                        btnClose.text = notification.confirmText
                    }
                    "update" -> {
                        btnAction.text = notification.confirmText
                        btnClose.text = notification.declineText
                        // The app_store string is formatted with this app's package name to build
                        // the address passed to browse.
                        btnAction.setOnClickListener { browse(getString(R.string.app_store, packageName)) }
                    }
                }

                btnClose.setOnClickListener {
                    exitApp()
                }
            }
        }
    }

    override fun onBackPressed() {
        exitApp()
    }

    // Terminates the whole process with exit code 10
    private fun exitApp() {
        System.exit(10)
    }

    companion object {
        /**
         * The key under which callers must put the NotificationModel parcelable for onCreate to
         * find it.
         */
        const val EXTRA_NOTIFICATION_NEW = "extra_notification_new"
    }
}
