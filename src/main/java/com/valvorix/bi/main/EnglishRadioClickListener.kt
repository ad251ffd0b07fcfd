/*
 * Selects English in the language dialog. It checks the English radio button, clears the Russian
 * one by hand, and writes "en" into the shared holder that the confirm listener later compares.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import com.valvorix.bi.R
import kotlin.jvm.internal.Ref

private class EnglishRadioClickListener(private val dialog: AlertDialog, private val selectedLang: Ref.ObjectRef<String>) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.findViewById<RadioButton>(R.id.rbEnglish).isChecked = true
            dialog.findViewById<RadioButton>(R.id.rbRussian).isChecked = false
            selectedLang.element = "en"
        }
    }
