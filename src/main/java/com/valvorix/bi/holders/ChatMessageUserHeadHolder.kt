/*
 * Looks up the comment, time and user name text views and the avatar image of a chat row once, for
 * reuse whenever RecyclerView recycles it.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R

class ChatMessageUserHeadHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtComment: TextView = view.findViewById(R.id.txtComment)
    val txtTime: TextView = view.findViewById(R.id.txtTime)
    val txtUserName: TextView = view.findViewById(R.id.txtUsername)
    val imgAvatar: ImageView = view.findViewById(R.id.imgAvatar)
}
