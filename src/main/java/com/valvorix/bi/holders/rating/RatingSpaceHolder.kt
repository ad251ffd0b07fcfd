/*
 * Holds a spacer row in the rating list with no binding or click handling.
 */
package com.valvorix.bi.holders.rating

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class RatingSpaceHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer
