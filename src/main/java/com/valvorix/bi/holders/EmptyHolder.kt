/*
 * Looks up the empty-state texts and the retry button, which may be absent, in a view; unlike the
 * other holders it is not a RecyclerView.ViewHolder.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.valvorix.bi.R

class EmptyHolder(view: View) {
    val txtEmpty: TextView = view.findViewById(R.id.txtEmpty)
    val txtEmptyInfo: TextView = view.findViewById(R.id.txtEmptyInfo)
    private val fabEmptyRetry: FloatingActionButton? = view.findViewById(R.id.fabEmptyRetry)
}
