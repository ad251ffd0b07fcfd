/*
 * Collects the widgets of the bet bottom sheet, found once by id from the given view.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvorix.bi.R

/**
 * This is a plain holder, not a RecyclerView one, so callers create and keep it themselves. Every
 * lookup runs at construction, and the layout must contain each id, because all fields are
 * non-null types.
 */
class BottomSheetBetHolder(private val view: View) {
    val txtTitleBet: TextView = view.findViewById(R.id.txtBetInfo)
    val editTextBet: EditText = view.findViewById(R.id.etBetValue)
    val txtWinBet: TextView = view.findViewById(R.id.txtBetWin)
    val seekBarBet: SeekBar = view.findViewById(R.id.seekBet)
    val llComment: ConstraintLayout = view.findViewById(R.id.llBetComment)
    val txtComment: TextView = view.findViewById(R.id.txtComment)
    val imgComment: ImageView = view.findViewById(R.id.imgComment)
    val txtPlaceBet: TextView = view.findViewById(R.id.txtMakeBet)
    val txtMinBet: TextView = view.findViewById(R.id.txtMinBet)
    val txtMaxBet: TextView = view.findViewById(R.id.txtMaxBet)
    val ltContainer: ConstraintLayout = view.findViewById(R.id.ltContainer)
    val clCompetition: ConstraintLayout = view.findViewById(R.id.clCompetition)
    /**
     * This container and the switch after it form the free-forecast toggle, exposed separately so
     * callers can hide or use each.
     */
    val clSwitcherFreeForecast: ConstraintLayout = view.findViewById(R.id.clSwitcherFreeForecast)
    val switchFreeForecast: Switch = view.findViewById(R.id.switchFreeForecast)
}
