package com.valvorix.bi.view

interface SettingsView {

    /**
     * The notification settings were saved on the server.
     */
    fun onSettings()
}
