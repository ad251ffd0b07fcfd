/*
 * A RecyclerView holder that only wraps the given view, with nothing to bind.
 */
package com.valvorix.bi.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FallbackHolder(view: View) : RecyclerView.ViewHolder(view)
