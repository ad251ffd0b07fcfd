/*
 * Wraps a table list item view without binding any data to it.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TableProgressHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
