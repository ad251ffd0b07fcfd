/*
 * Click handler on the settings screen that shows the short rate dialog with a callback tied to
 * it.
 */
package com.valvorix.bi.activity

import android.view.View
import com.valvorix.bi.utils.DialogUtils

class RateAppClickListener(
    val activity: SettingsActivity,
    private val dialogUtils: DialogUtils
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialogUtils.showShortRateDialog(RateAppCallback(this))
    }
}
