/*
 * Plain holder wrapping a progress row view, with no fields or binding.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProgressCommentHolder(view: View) : RecyclerView.ViewHolder(view)
