/*
 * Selects Russian in the language dialog. It checks the Russian radio button, clears the English
 * one by hand, and writes "ru" into the shared holder that the confirm listener later compares.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import com.valvorix.bi.R
import kotlin.jvm.internal.Ref

private class RussianRadioClickListener(private val dialog: AlertDialog, private val selectedLang: Ref.ObjectRef<String>) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.findViewById<RadioButton>(R.id.rbRussian).isChecked = true
            dialog.findViewById<RadioButton>(R.id.rbEnglish).isChecked = false
            selectedLang.element = "ru"
        }
    }
