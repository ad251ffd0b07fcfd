/*
 * Wraps the line-statistics header view; no data is bound, so the inflated layout shows unchanged.
 */
package com.valvorix.bi.holders.user.statistic

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class LineStatisticHeaderHolder(
    override val containerView: View
): RecyclerView.ViewHolder(containerView), LayoutContainer
