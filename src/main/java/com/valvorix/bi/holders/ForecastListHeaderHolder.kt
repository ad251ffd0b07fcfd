/*
 * Holds the forecast list header view; it binds no data.
 */
package com.valvorix.bi.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ForecastListHeaderHolder(view: View) : RecyclerView.ViewHolder(view)
