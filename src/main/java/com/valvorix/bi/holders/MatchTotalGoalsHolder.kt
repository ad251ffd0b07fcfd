/*
 * Plain holder that wraps a row view and binds nothing.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MatchTotalGoalsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
