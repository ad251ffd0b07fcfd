/*
 * Registers a Koin factory that builds a new settings presenter for each request, exposed as
 * SettingsPresenter and bound to the passed "View".
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.presenter.impl.SettingsPresenterImpl
import org.koin.dsl.module.applicationContext

val settingsModule = applicationContext {
    factory { params -> SettingsPresenterImpl(get(), params["View"]) as SettingsPresenter }
}
