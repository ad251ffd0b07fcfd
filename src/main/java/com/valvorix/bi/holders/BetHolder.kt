/*
 * Holds a bet row's title text and its OddView, so an adapter can bind both without looking them
 * up again.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.ui.OddView

class BetHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtTitle: TextView = view.findViewById(R.id.txtBetTitle)
    val vOdd: OddView = view.findViewById(R.id.vOdd)
}
