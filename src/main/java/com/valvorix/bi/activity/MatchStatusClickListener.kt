/*
 * Click listener object whose onClick ignores the clicked view entirely.
 */
package com.valvorix.bi.activity

import android.view.View

internal object MatchStatusClickListener : View.OnClickListener {

    override fun onClick(v: View) {
    }

}
