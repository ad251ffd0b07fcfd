/*
 * Shows a match comparison table whose row layout is chosen by position, not by the item's class:
 * row 0 holds the two flags, row 1 a team place row, row 2 the two names, and every later row a
 * titled place row. Binding fills a row only when both the holder and the model have the types
 * that belong together, so the data list must be ordered to match those positions. update replaces
 * the contents of the constructor's list and redraws everything.
 */
package com.valvorix.bi.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.holders.PlaceFlagHolder
import com.valvorix.bi.holders.PlaceHolder
import com.valvorix.bi.holders.PlaceNameHolder
import com.valvorix.bi.holders.TeamPlaceHolder
import com.valvorix.bi.model.PlaceFlagModel
import com.valvorix.bi.model.PlaceModel
import com.valvorix.bi.model.PlaceNameModel
import com.valvorix.bi.model.TeamPlaceModel

class PlaceAdapter(private val data: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var TYPE_FLAG = 0
    private val TYPE_NAME = 2
    private val TYPE_PLACE = 1
    private val TYPE_DEFAULT = 3

    /**
     * Position doubles as the type for the first three rows, e.g. position 1 gives TYPE_PLACE,
     * while position 5 falls to TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            TYPE_FLAG -> TYPE_FLAG
            TYPE_PLACE -> TYPE_PLACE
            TYPE_NAME -> TYPE_NAME
            else -> TYPE_DEFAULT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FLAG) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_place_flag, parent, false)
            return PlaceFlagHolder(view)
        } else if (viewType == TYPE_NAME) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_name, parent, false)
            return PlaceNameHolder(view)
        } else if (viewType == TYPE_PLACE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_team_place, parent, false)
            return TeamPlaceHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_place, parent, false)
        return PlaceHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data[position]
        if (holder is PlaceFlagHolder && model is PlaceFlagModel) {
            val context = holder.itemView.context
            // getIdentifier returns 0 when no drawable named "flag_" plus the code exists, and the
            // checks below use that 0 to choose the fallback.
            val homeFlag = context.resources.getIdentifier("flag_" + model.homeFlag, "drawable", context.packageName)
            val awayFlag = context.resources.getIdentifier("flag_" + model.awayFlag, "drawable", context.packageName)

            if (homeFlag != 0) {
                val homeStateStatusDrawable = ContextCompat.getDrawable(context, homeFlag)
                holder.imgHomeTeam.setImageDrawable(homeStateStatusDrawable)
            } else {
                // With no matching flag, the error color is set as the image's background instead
                // of its content.
                holder.imgHomeTeam.background = ContextCompat.getDrawable(holder.itemView.context, R.color.colorPrimaryDarkError)
            }
            if (awayFlag != 0) {
                val awayStateStatusDrawable = ContextCompat.getDrawable(context, awayFlag)
                holder.imgAwayTeam.setImageDrawable(awayStateStatusDrawable)
            } else {
                holder.imgAwayTeam.background = ContextCompat.getDrawable(holder.itemView.context, R.color.colorPrimaryDarkError)
            }
        }
        // When a model's type does not match the holder its position selected, none of these
        // branches runs and the holder is left as it was.
        if (holder is PlaceHolder && model is PlaceModel) {
            holder.txtTitle.text = model.title.toString()
            holder.txtHomeTeam.text = model.home.toString()
            holder.txtAwayTeam.text = model.away.toString()
        }
        if (holder is PlaceNameHolder && model is PlaceNameModel) {
            holder.txtHomeTeam.text = model.home
            holder.txtAwayTeam.text = model.away
        }
        if (holder is TeamPlaceHolder && model is TeamPlaceModel) {
            holder.txtHomeTeam.text = model.home.toString()
            holder.txtAwayTeam.text = model.away.toString()
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Works on the same list object given to the constructor, so the caller's list is cleared and
     * refilled too.
     */
    fun update(newData: List<Any>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
