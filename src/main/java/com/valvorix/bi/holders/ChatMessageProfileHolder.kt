/*
 * Looks up the comment and time text views once, so binding code reuses them each time the row is
 * recycled.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class ChatMessageProfileHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtComment: TextView = view.findViewById(R.id.txtComment)
    val txtTime: TextView = view.findViewById(R.id.txtTime)
}
