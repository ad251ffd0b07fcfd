/*
 * Closes the keyboard over the content layout on the caller's thread, then switches to the main
 * dispatcher to run makeBetForecastInner with the model.
 */
package com.valvorix.bi.activity

import android.widget.LinearLayout
import com.valvorix.bi.R
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.utils.closeKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ForecastActivity.makeBetForecast(model: ForecastModel) {
    closeKeyboard(findViewById<LinearLayout>(R.id.llContent))
    withContext(Dispatchers.Main) {
        makeBetForecastInner(model)
    }
}
