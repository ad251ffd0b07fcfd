/*
 * Shows a list of odds, each row with its name and a rate formatted by the current rate type, and
 * passes a tapped row's model to the click listener. updateOdds patches the list in place from
 * incoming odds: a row with a matching id either takes the new rate or, when the incoming odd is
 * disabled, is removed, each with its own row notification. notifyRateTypeChanged switches the
 * format and redraws all rows.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.holders.BetHolder
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.utils.PreferenceUtils

class OddsAdapter(
    val data: List<OddsModel>,
    private val onOddClickListener: (OddsModel) -> Unit,
    utils: PreferenceUtils
) : RecyclerView.Adapter<BetHolder>() {

    /**
     * Read once from the preferences at construction; later changes arrive only through
     * notifyRateTypeChanged.
     */
    private var rateType: String = "euro"

    init {
        rateType = utils.coeffWriteType
    }

    override fun onBindViewHolder(holder: BetHolder, position: Int) {
        val model = data[position]
        holder.txtTitle.text = model.name
        with(holder.vOdd) {
            value = model.rate
            setOddText(model.rate, rateType)
            setOnClickListener {
                onOddClickListener(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BetHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bet, parent, false)
        return BetHolder(view)
    }

    override fun getItemCount(): Int = data.size

    fun updateOdds(models: ArrayList<OddsModel>) {
        models.forEach { oddsModel ->
            // walk backwards so that removals don't shift the indices still to visit
            for (index in data.indices.reversed()) {
                val sourceOdd = data[index]
                if (sourceOdd.id == oddsModel.id) {
                    if (!oddsModel.disabled) {
                        // copy keeps every other field of the row and replaces only the rate.
                        val newOdd = sourceOdd.copy(rate = oddsModel.rate)
                        (data as ArrayList)[index] = newOdd
                        notifyItemChanged(index)
                    } else {
                        (data as ArrayList).removeAt(index)
                        notifyItemRemoved(index)
                    }
                }
            }
        }
    }

    fun notifyRateTypeChanged(type: String) {
        rateType = type
        notifyDataSetChanged()
    }
}
