/*
 * A settings screen that listens to compound button checks and exposes its current types model,
 * which may be null.
 */
package com.valvorix.bi.view

import android.widget.CompoundButton

import com.valvorix.bi.model.TypesModel

interface NotificationSettingsView : CompoundButton.OnCheckedChangeListener {

    fun getTypesModel(): TypesModel?

}
