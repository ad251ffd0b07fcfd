/*
 * Holds the comment and time text views of one chat row, found once in the given view.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class ChatMessageProfileHeadHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtComment: TextView = view.findViewById(R.id.txtComment)
    val txtTime: TextView = view.findViewById(R.id.txtTime)
}
