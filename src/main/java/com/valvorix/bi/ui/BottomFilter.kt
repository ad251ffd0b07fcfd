/*
 * Bottom sheet offering two choices, a filtered view and all items, that marks the current choice
 * with a check icon and reports a change through one of two callbacks. The constructor inflates
 * the layout and sets the title and option labels from string resources. show(filtered) then
 * places the icon and installs the click handlers before displaying the sheet.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvorix.bi.BuildConfig
import com.valvorix.bi.R
import com.valvorix.bi.utils.clearLeftDrawableIcon
import com.valvorix.bi.utils.setLeftDrawableIcon

class BottomFilter(context: Context, title: Int, filter: Int, all: Int, private val functionFilter: () -> Unit , private val functionAll: () -> Unit) : BottomSheetDialog(context) {

    private val sheetView = this.layoutInflater.inflate(R.layout.bottom_sheet_filter, null)

    /**
     * The check icon's colour depends on which application id the build carries.
     */
    private val imgDone = if (BuildConfig.APPLICATION_ID == "com.valvorix.betting") {
        R.drawable.ic_done_blue
    } else {
        R.drawable.ic_done_yellow
    }

    init {
        setContentView(sheetView)
        sheetView.findViewById<TextView>(R.id.txtTitle)?.text = sheetView.context.getString(title)
        sheetView.findViewById<TextView>(R.id.txtFilter)?.text = sheetView.context.getString(filter)
        sheetView.findViewById<TextView>(R.id.txtAll)?.text = sheetView.context.getString(all)
    }

    fun show(filtered: Boolean) {

        if (filtered) {
            sheetView.findViewById<TextView>(R.id.txtFilter).setLeftDrawableIcon(imgDone)
            sheetView.findViewById<TextView>(R.id.txtAll).clearLeftDrawableIcon()
        } else {
            sheetView.findViewById<TextView>(R.id.txtAll).setLeftDrawableIcon(imgDone)
            sheetView.findViewById<TextView>(R.id.txtFilter).clearLeftDrawableIcon()
        }
        // Listeners are replaced on every show call and capture that call's filtered flag, so
        // tapping the already selected option does nothing. Example: after show(true), tapping All
        // moves the check, hides the sheet and runs functionAll.
        sheetView.findViewById<TextView>(R.id.txtAll)?.setOnClickListener {
            if (filtered) {
                sheetView.findViewById<TextView>(R.id.txtAll).setLeftDrawableIcon(imgDone)
                sheetView.findViewById<TextView>(R.id.txtFilter).clearLeftDrawableIcon()
                this.hide()
                functionAll()
            }
        }
        sheetView.findViewById<TextView>(R.id.txtFilter)?.setOnClickListener {
            if (!filtered) {
                sheetView.findViewById<TextView>(R.id.txtFilter).setLeftDrawableIcon(imgDone)
                sheetView.findViewById<TextView>(R.id.txtAll).clearLeftDrawableIcon()
                this.hide()
                functionFilter()
            }
        }
        this.show()
    }
}
