/*
 * A loading row that exposes its view through LayoutContainer, with no binding logic.
 */
package com.valvorix.bi.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class BlogProgressHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
