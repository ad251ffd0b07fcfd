/*
 * Holder that only wraps its view: nothing is bound and no listener is set.
 */
package com.valvorix.bi.holders.search

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class SearchEmptyHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
