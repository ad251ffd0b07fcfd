/*
 * Shows each ScaleModel as a row with the home and away values, a description and a seek bar whose
 * fill shows the home share of the combined total.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.holders.ScaleHolder
import com.valvorix.bi.model.ScaleModel
import com.valvorix.bi.utils.setThumbShown

class ScaleAdapter(
    private val data: ArrayList<ScaleModel>
) : RecyclerView.Adapter<ScaleHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScaleHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_scale, parent, false
        )
        return ScaleHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ScaleHolder, position: Int) {
        val model = data[position]
        holder.txtHomeValue.text = model.home.toString()
        holder.txtAwayValue.text = model.away.toString()
        holder.txtDescription.text = model.description

        // When either value is null the seek bar is left as it was.
        if (model.home != null && model.away != null) {
            // With no positive values the bar sits centered at 1 of 2 and is disabled.
            if (model.home <= 0 && model.away <= 0) {
                holder.sbPercent.max = 2
                holder.sbPercent.progress = 1
                holder.sbPercent.isEnabled = false
            } else {
                // For home 3 and away 1, max is 4 and progress 3; the thumb is hidden when either
                // side is zero.
                holder.sbPercent.max = model.home + model.away
                holder.sbPercent.progress = model.home
                holder.sbPercent.setThumbShown(model.home != 0 && model.away != 0)
            }
        }
    }
}
