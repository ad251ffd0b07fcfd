/*
 * Crash screen for the CustomActivityOnCrash library. It takes the library's config from the
 * launching intent and wires three buttons: restart the app, open feedback, and close the app.
 * Both theme properties are overridden with error styles.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.view.View

import cat.ereza.customactivityoncrash.CustomActivityOnCrash

import com.valvorix.bi.R

import kotlinx.android.synthetic.main.activity_error.*

import org.jetbrains.anko.startActivity

class ErrorActivity : BaseActivity() {
    override val screenTheme: Int = R.style.ErrorStyle
    override val screenThemeAd: Int = R.style.ErrorStyleAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This can be null when the intent did not come from the crash handler. In that case
        // restart and close do nothing, while feedback still works.
        val config = CustomActivityOnCrash.getConfigFromIntent(intent)

        btnRestart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                config?.run { CustomActivityOnCrash.restartApplication(this@ErrorActivity, config) }
            }
        })

        // Feedback does not depend on the crash config, so this button works even when the config
        // is null.
        btnFeedback.setOnClickListener { startActivity<FeedbackActivity>() }

        btnClose.setOnClickListener {
            config?.run { CustomActivityOnCrash.closeApplication(this@ErrorActivity, config) }
        }
    }

    override val layoutResource = R.layout.activity_error
}
