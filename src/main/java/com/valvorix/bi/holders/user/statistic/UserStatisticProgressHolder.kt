/*
 * An empty holder for a progress row, with no binding logic of its own.
 */
package com.valvorix.bi.holders.user.statistic

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class UserStatisticProgressHolder (override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
