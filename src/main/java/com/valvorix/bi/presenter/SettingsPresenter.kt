/*
 * Declares one settings operation taking its whole payload as a SettingBody.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.data.body.SettingBody
import com.valvorix.bi.presenter.impl.AbstractPresenter

interface SettingsPresenter : AbstractPresenter {

    fun settings(settingBody: SettingBody)
}
