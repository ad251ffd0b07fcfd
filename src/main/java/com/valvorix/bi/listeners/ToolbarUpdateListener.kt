package com.valvorix.bi.listeners

import android.view.View

interface ToolbarUpdateListener {
    /**
     * hasBack shows the back navigation; the click listener is required even when it is hidden.
     */
    fun onUpdateToolBar(title: String, hasBack: Boolean, clickListener: (view: View) -> Unit)
}
