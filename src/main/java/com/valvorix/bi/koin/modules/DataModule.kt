/*
 * Registers shared Koin singletons: a preference helper built from the injected context, and one
 * Gson instance.
 */
package com.valvorix.bi.koin.modules

import com.google.gson.Gson
import com.valvorix.bi.utils.PreferenceUtils
import org.koin.dsl.module.applicationContext

val dataModule = applicationContext {
    // With bean, every lookup reuses the same instance.
    bean {
        PreferenceUtils(
            context = get()
        )
    }

    bean { Gson() }
}
