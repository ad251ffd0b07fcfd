/*
 * Caches the comment, time and user name text views of a chat row, so binding need not search the
 * view again.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class ChatMessageUserHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtComment: TextView = view.findViewById(R.id.txtComment)
    val txtTime: TextView = view.findViewById(R.id.txtTime)
    val txtUserName: TextView = view.findViewById(R.id.txtUsername)
}
