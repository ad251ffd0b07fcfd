/*
 * Fills one top-line row with the line name, its count and its ROI, and colors the ROI text by
 * sign.
 */
package com.valvorix.bi.holders.user.statistic

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.UserTopLinesModel

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.textColor

class TopLinesHolder(
    override val containerView: View
): RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * An ROI of exactly 0 gets the positive color. A null line leaves the name text null, which
     * TextView shows as empty.
     */
    fun bind(model: UserTopLinesModel) = with(itemView) {
        containerView.findViewById<TextView>(R.id.txtName).text = model.line?.name
        containerView.findViewById<TextView>(R.id.txtValue).text = model.count.toString()
        containerView.findViewById<TextView>(R.id.txtRoi).text = model.roi.toString()
        containerView.findViewById<TextView>(R.id.txtRoi).textColor = if (model.roi >= 0) ContextCompat.getColor(context, R.color.colorRoiPositive)
        else ContextCompat.getColor(context, R.color.colorRoiNegative)
    }
}
