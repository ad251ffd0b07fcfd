package com.valvorix.bi.listeners

import android.view.View

interface ToolbarUpdateListener {
    /**
     * The click listener is required even when the logo is hidden.
     */
    fun onUpdateToolBar(title: String, showLogo: Boolean, clickListener: (view: View) -> Unit)
}
