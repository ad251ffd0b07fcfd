/*
 * An ad row in the chat list that exposes its title, subtitle and sponsor button for the adapter
 * to fill.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R

class ChatAdHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtTitle: TextView = view.findViewById(R.id.txtTitle)
    val txtSubTitle: TextView = view.findViewById(R.id.txtSubTitle)
    val btnSponsor: TextView = view.findViewById(R.id.btnSponsor)
}
