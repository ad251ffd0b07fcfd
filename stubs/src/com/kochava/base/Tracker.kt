// Stand-in for the Kochava Tracker: the configuration is kept, nothing is tracked or sent.
package com.kochava.base

import android.content.Context

object Tracker {

    class Configuration(val context: Context) {
        var appGuid: String? = null
            private set
        var logLevel = 0
            private set

        fun setAppGuid(appGuid: String): Configuration = apply { this.appGuid = appGuid }

        fun setLogLevel(logLevel: Int): Configuration = apply { this.logLevel = logLevel }
    }

    var configuration: Configuration? = null
        private set

    fun configure(configuration: Configuration) {
        this.configuration = configuration
    }
}
