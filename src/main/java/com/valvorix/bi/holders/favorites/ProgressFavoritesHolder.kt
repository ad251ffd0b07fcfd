/*
 * Holds a progress row in the favorites list; it binds no data and handles no clicks.
 */
package com.valvorix.bi.holders.favorites

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class ProgressFavoritesHolder(override val containerView: View) :
  RecyclerView.ViewHolder(containerView),
  LayoutContainer
