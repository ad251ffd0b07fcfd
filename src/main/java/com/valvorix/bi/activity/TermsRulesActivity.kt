/*
 * Shows the terms, rules or privacy policy in a WebView, chosen by the string extra stored under
 * TYPE in the starting Intent. onCreate first maps that extra to a toolbar title and a URL from
 * string resources. Only after that does it set the toolbar and load the page, because the
 * lateinit fields must be filled before they are read. A loader stays visible until the WebView
 * reports a finished page, and each resume reports one analytics screen whichever document is
 * shown.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.StyleRes
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Screen
import kotlinx.android.synthetic.main.activity_terms_conditions.*

class TermsRulesActivity : BaseActivity() {
    override val screenTheme: Int
        get() = R.style.SearchTheme

    override val screenThemeAd: Int
        @StyleRes
        get() = R.style.SearchThemeAd

    // Callers must pass one of the three TYPE values, because only those when branches set these
    // two fields; any other or absent extra leaves them unset, and reading toolbarTitle then
    // throws UninitializedPropertyAccessException.
    private lateinit var toolbarTitle: String
    private lateinit var url: String

    companion object {
        const val TYPE = "type"
        const val TYPE_TERMS = "terms"
        const val TYPE_RULES = "rules"
        const val TYPE_POLICY = "policy"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent

        intent?.getStringExtra(TYPE)?.let {
            when (it) {
                TYPE_TERMS -> {
                    toolbarTitle = getString(R.string.toolbar_terms_conditions)
                    url = getString(R.string.terms_condition)
                }
                TYPE_RULES -> {
                    toolbarTitle = getString(R.string.toolbar_rules)
                    url = getString(R.string.rules)
                }
                TYPE_POLICY -> {
                    toolbarTitle = getString(R.string.toolbar_privacy_policy)
                    url = getString(R.string.privacy_policy)
                }
            }
        }

        toolbar.title = toolbarTitle
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Only the finish callback is overridden, and it only ever sets the loader to GONE, so
        // nothing here shows the loader again on later navigation.
        wvTermsRules.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pbLoader.visibility = View.GONE
            }
        }
        wvTermsRules.loadUrl(url)
    }

    override val layoutResource: Int
        get() = R.layout.activity_terms_conditions

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    // The type extra is not consulted here, so terms and policy pages also report Screen.RULES.
    override fun getScreenAnalytics(): Map<String, Any> =
            Screen.RULES.apply()
}
