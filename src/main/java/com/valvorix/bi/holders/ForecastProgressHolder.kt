/*
 * Holds a progress row; LayoutContainer exposes containerView so synthetic view lookups can cache
 * on this holder.
 */
package com.valvorix.bi.holders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class ForecastProgressHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
