package com.valvorix.bi.listeners

import android.view.View

interface ToolbarUpdateListener {
    /**
     * The click listener is required even when the back button is hidden.
     */
    fun onUpdateToolBar(title: String, hasBack: Boolean, clickListener: (view: View) -> Unit)
}
