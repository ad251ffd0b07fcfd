/*
 * Registers AdHelper with Koin as one shared instance, made through bean.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.ads.AdHelper
import org.koin.dsl.module.applicationContext

val adHelperModule = applicationContext {
    bean { AdHelper() }
}
